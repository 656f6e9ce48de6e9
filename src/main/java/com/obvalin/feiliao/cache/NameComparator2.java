package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.datastruct.SortableItem;
import java.util.Comparator;

public final class NameComparator2
    implements Comparator
{

    @Override
    public final int compare(Object obj, Object obj1)
    {
        obj = (RobotInfo)obj;
        obj1 = (RobotInfo)obj1;
        // Null items compare equal, as do two null or empty names. A null or empty name sorts
        // before a non-empty one.
        if (obj == null || obj1 == null || isEmptyName((RobotInfo) (obj)) && isEmptyName((RobotInfo) (obj1)))
        {
            return 0;
        }
        if (isEmptyName((RobotInfo) (obj)))
        {
            return -1;
        }
        if (isEmptyName((RobotInfo) (obj1)))
        {
            return 1;
        } else
        {
            return RobotInfo.compareItems(((SortableItem) (obj)), ((SortableItem) (obj1)));
        }
    }

    private static boolean isEmptyName(RobotInfo info)
    {
        String name = info.getDisplayName();
        return name == null || name.length() <= 0;
    }

    public NameComparator2( RobotManager robotmanager)
    {
        owner = robotmanager;
    }

    final RobotManager owner;
}
