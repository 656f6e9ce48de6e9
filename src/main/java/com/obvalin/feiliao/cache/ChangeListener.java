/*
 * No-argument callback that ChatListManager fires after refreshItem or deleteItem.
 */
package com.obvalin.feiliao.cache;

public abstract interface ChangeListener
{
  public abstract void onChanged();
}
