/*
 * Comparator for Sample objects: a null on either side or equal timestamps give 0, and otherwise
 * the newer sample returns -1.
 */
package com.obvalin.feiliao.cache;

import java.util.Comparator;

// Orders samples by timestamp, newest first.
public final class DescendingTimestampComparator implements Comparator
{
    final ContactStore owner;

    public DescendingTimestampComparator(ContactStore owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public final int compare(Object a, Object b)
    {
        int result = 0;
        Sample lhs = ((Sample) a);
        Sample rhs = ((Sample) b);
        if (lhs != null && rhs != null)
        {
            if (lhs.timestamp != rhs.timestamp)
            {
                // Timestamps 200 and 100 give -1, so the 200 sample sorts first; swapped, they
                // give 1.
                if (lhs.timestamp > rhs.timestamp)
                {
                    result =-1;
                } else
                {
                    result = 1;
                }
            }
        }
        return result;            
    }
}
