package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;

import java.util.Comparator;

/**
 * Sorts by local sequence in ascending order. The manager field is never
 * read.
 */
final class SortIndexComparator implements Comparator
{
    final EmoticonPackageManager manager;

    SortIndexComparator(EmoticonPackageManager emoticonPackageManager)
    {
        this.manager = emoticonPackageManager;
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
        EmoticonPackage ep1 = (EmoticonPackage)o1;
        EmoticonPackage ep2 = (EmoticonPackage)o2;

        return ep1.getLocalSequence() - ep2.getLocalSequence();
    }
}
