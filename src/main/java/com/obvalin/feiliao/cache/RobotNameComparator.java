/*
 * Orders RobotInfo items, such as in a sort, putting robots without a display name ahead of named
 * ones and leaving two named robots to RobotInfo.compareItems.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.datastruct.SortableItem;
import java.util.Comparator;

public final class RobotNameComparator
    implements Comparator
{

    @Override
    public final int compare(Object first, Object second)
    {
        // A non-RobotInfo argument throws ClassCastException here; the variables stay of type
        // Object, so each later use casts again.
        first = (RobotInfo)first;
        second = (RobotInfo)second;
        // Null items compare equal, as do two null or empty names. A null or empty name sorts
        // before a non-empty one.
        if (first == null || second == null || isEmptyName((RobotInfo) (first)) && isEmptyName((RobotInfo) (second)))
        {
            return 0;
        }
        if (isEmptyName((RobotInfo) (first)))
        {
            return -1;
        }
        if (isEmptyName((RobotInfo) (second)))
        {
            return 1;
        } else
        {
            return RobotInfo.compareItems(((SortableItem) (first)), ((SortableItem) (second)));
        }
    }

    /**
     * Callers check for null items first, since a null info would fail at getDisplayName.
     */
    private static boolean isEmptyName(RobotInfo info)
    {
        String name = info.getDisplayName();
        return name == null || name.length() <= 0;
    }

    public RobotNameComparator( RobotManager robotmanager)
    {
        owner = robotmanager;
    }

    final RobotManager owner;
}
