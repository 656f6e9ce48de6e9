/*
 * Orders EmoticonPackage items, such as in a sort, by their sequence values.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;

import java.util.Comparator;

/**
 * Sorts by sequence in ascending order. The manager field is never read.
 */
final class SequenceComparator implements Comparator
{
    final EmoticonPackageManager manager;

    SequenceComparator(EmoticonPackageManager emoticonPackageManager)
    {
        this.manager = emoticonPackageManager;
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
        EmoticonPackage ep1 = (EmoticonPackage)o1;
        EmoticonPackage ep2 = (EmoticonPackage)o2;

        // The difference gives the order, e.g. sequences 5 and 3 give 2, so the first sorts after
        // the second.
        return (int)(ep1.getSequence() - ep2.getSequence());
    }
}
