package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.datastruct.ChatMessageList;
import java.util.Comparator;

public final class TimeDescComparator
    implements Comparator
{

    @Override
    public final int compare(Object obj, Object obj1)
    {
        obj = (ChatMessageList)obj;
        obj1 = (ChatMessageList)obj1;
        boolean flag = obj == null || ((ChatMessageList) (obj)).getLastMessage() == null;
        boolean flag1 = obj1 == null || ((ChatMessageList) (obj1)).getLastMessage() == null;
        if (flag || flag1)
        {
            // A null entry or one without a last message sorts after the others.
            return flag == flag1 ? 0 : flag ? 1 : -1;
        }
        long l = ((ChatMessageList) (obj)).getLastMessage().getTime();
        long l1 = ((ChatMessageList) (obj1)).getLastMessage().getTime();
        // Newest first: timestamps 5 and 9 give 1, putting the 9 entry ahead.
        l1 -= l;
        return l1 > 0L ? 1 : l1 != 0L ? -1 : 0;
    }

    public TimeDescComparator()
    {
    }
}
