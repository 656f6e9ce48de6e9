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
        // Null items or null names compare equal, as do two empty names. An empty name sorts
        // before a non-empty one.
        if (obj == null || obj1 == null || ((RobotInfo) (obj)).getDisplayName() == null || ((RobotInfo) (obj1)).getDisplayName() == null || ((RobotInfo) (obj)).getDisplayName().length() <= 0 && ((RobotInfo) (obj1)).getDisplayName().length() <= 0)
        {
            return 0;
        }
        if (((RobotInfo) (obj)).getDisplayName().length() <= 0)
        {
            return -1;
        }
        if (((RobotInfo) (obj1)).getDisplayName().length() <= 0)
        {
            return 1;
        } else
        {
            return RobotInfo.compareItems(((SortableItem) (obj)), ((SortableItem) (obj1)));
        }
    }

    public NameComparator2( RobotManager robotmanager)
    {
        owner = robotmanager;
    }

    final RobotManager owner;
}
