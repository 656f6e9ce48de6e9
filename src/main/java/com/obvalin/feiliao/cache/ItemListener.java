/*
 * Receives single items from ChatListManager: true with an item, or false with null.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.datastruct.PortraitItem;

public abstract interface ItemListener
{
  public abstract void onItem(boolean middle, PortraitItem item);
}
