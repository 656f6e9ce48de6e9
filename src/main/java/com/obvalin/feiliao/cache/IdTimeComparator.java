/*
 * Orders feed ids newest first by the time of their latest message, looking each time up in the
 * app's data cache on every comparison. Id -1 takes the time of the first session's last message,
 * and -2 takes the recommend manager's latest time. Any other id takes the time of the last
 * message in its session. Ids of 0, and ids whose time resolves to 0, sort after all the others.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import java.util.Comparator;

public final class IdTimeComparator
    implements Comparator
{

    public IdTimeComparator()
    {
    }

    /**
     * Returns 0 when the session, its last message or the first session's last message is absent,
     * and compare treats 0 as an unknown time.
     */
    private static long timeOf(int i)
    {
        long l = 0L;
        if (i == -1)
        {
            BaseMessage basemessage = AppCore.getInstance().getDataCache().getFirstOwner();
            if (basemessage != null)
            {
                l = basemessage.getTime();
            }
        } else
        if (i == -2)
        {
            l = AppCore.getInstance().getBuddyRecommendManager().getLatestTime();
        } else
        {
            ChatMessageList chatmessagelist = AppCore.getInstance().getDataCache().findById(i);
            if (chatmessagelist != null && chatmessagelist.getLastMessage() != null)
            {
                return chatmessagelist.getLastMessage().getTime();
            }
        }
        return l;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        first = (Integer)first;
        second = (Integer)second;
        // An id of 0 or an unknown time sorts the entry after the others.
        if (((Integer) (first)).intValue() == 0 || ((Integer) (second)).intValue() == 0)
        {
            return Boolean.compare(((Integer) (first)).intValue() == 0, ((Integer) (second)).intValue() == 0);
        }
        long firstTime = timeOf(((Integer) (first)).intValue());
        long secondTime = timeOf(((Integer) (second)).intValue());
        if (firstTime == 0L || secondTime == 0L)
        {
            return Boolean.compare(firstTime == 0L, secondTime == 0L);
        }
        // Subtracting first from second gives a descending order. Example: first 200 and second
        // 100 give -100, so compare returns -1 and first sorts earlier.
        secondTime -= firstTime;
        return secondTime > 0L ? 1 : secondTime != 0L ? -1 : 0;
    }
}
