/*
 * Single-method callback that receives a selected item's position.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

public interface ItemSelectListener
{
  public abstract void onItemSelected(int position);
}
