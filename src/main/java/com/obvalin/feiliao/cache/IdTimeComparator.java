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
     * Gives the time for an id. -1 uses the first session's last message, -2 the latest connection
     * time, and any other id its chat's last message. Gives 0 when nothing is found.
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
            l = AppCore.getInstance().getConnectionManager().getLatestTime();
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
    public final int compare(Object obj, Object obj1)
    {
        obj = (Integer)obj;
        obj1 = (Integer)obj1;
        // An id of 0 or an unknown time sorts the entry after the others.
        if (((Integer) (obj)).intValue() == 0 || ((Integer) (obj1)).intValue() == 0)
        {
            return Boolean.compare(((Integer) (obj)).intValue() == 0, ((Integer) (obj1)).intValue() == 0);
        }
        long l = timeOf(((Integer) (obj)).intValue());
        long l1 = timeOf(((Integer) (obj1)).intValue());
        if (l == 0L || l1 == 0L)
        {
            return Boolean.compare(l == 0L, l1 == 0L);
        }
        // Newer sorts first. Times 100 and 200 give 1, so the 200 entry goes ahead.
        l1 -= l;
        return l1 > 0L ? 1 : l1 != 0L ? -1 : 0;
    }
}
