/*
 * Orders PortraitItem objects for ChatListManager's sort: items with an empty sort key come first
 * and tie with each other, and all others are ordered by PortraitItem.compareItems.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.datastruct.PortraitItem;

import java.util.Comparator;

public final class NameComparator
  implements Comparator
{
  final ChatListManager owner;

  public NameComparator(ChatListManager manager)
  {
    this.owner = manager;
  }

  @Override
  public final int compare(Object obj1, Object obj2)
  {
    PortraitItem item1 = (PortraitItem)obj1;
    PortraitItem item2 = (PortraitItem)obj2;

    if ((item1.getSortKey().length() <= 0) && (item2.getSortKey().length() <= 0))
      return 0;

    if (item1.getSortKey().length() <= 0)
      return -1;

    if (item2.getSortKey().length() <= 0)
      return 1;

    return PortraitItem.compareItems(item1, item2);
  }
}
