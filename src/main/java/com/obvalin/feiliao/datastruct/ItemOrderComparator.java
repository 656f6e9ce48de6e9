/*
 * Sorts ChatMessage objects by ascending server time, and RobotInfo uses it to order its item
 * list; the RobotInfo passed to the constructor is only stored and plays no part in the
 * comparison.
 */
package com.obvalin.feiliao.datastruct;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator {

    final RobotInfo info;

    public ItemOrderComparator(RobotInfo info) {
        this.info = info;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {

        ChatMessage item1 = (ChatMessage) obj1;
        ChatMessage item2 = (ChatMessage) obj2;

        // If either side is null, the pair counts as equal, so nulls in a list don't make the sort
        // throw here.
        if (item1 == null || item2 == null) {
            return 0;
        } else {
            // Ascending by server time; equal times give 0.
            return item1.getServerTime() > item2.getServerTime() ? 1
                    : (item1.getServerTime() < item2.getServerTime() ? -1 : 0);
        }
    }
}
