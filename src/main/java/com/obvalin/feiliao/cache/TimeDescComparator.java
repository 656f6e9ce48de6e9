/*
 * Orders chat lists newest first by the time of their last message; MessageStore.reload uses it to
 * sort its sessions.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.datastruct.ChatMessageList;
import java.util.Comparator;

public final class TimeDescComparator
    implements Comparator
{

    @Override
    public final int compare(Object first, Object second)
    {
        first = (ChatMessageList)first;
        second = (ChatMessageList)second;
        boolean firstMissing = first == null || ((ChatMessageList) (first)).getLastMessage() == null;
        boolean secondMissing = second == null || ((ChatMessageList) (second)).getLastMessage() == null;
        if (firstMissing || secondMissing)
        {
            // A null entry or one without a last message sorts after the others.
            return firstMissing == secondMissing ? 0 : firstMissing ? 1 : -1;
        }
        long firstTime = ((ChatMessageList) (first)).getLastMessage().getTime();
        long secondTime = ((ChatMessageList) (second)).getLastMessage().getTime();
        // Subtracting first from second makes later times sort earlier. Example: first 300 and
        // second 100 give -200, so compare returns -1 and first comes first.
        secondTime -= firstTime;
        return secondTime > 0L ? 1 : secondTime != 0L ? -1 : 0;
    }

    public TimeDescComparator()
    {
    }
}
