/*
 * View holder kept in a grid cell's tag, caching its icon and name views and the row's item type.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.widget.ImageView;
import android.widget.TextView;

public final class AttachmentGridHolder
{
  final AttachmentGridAdapter adapter;
  ImageView iconView;
  int itemType;
  TextView nameView;

  public AttachmentGridHolder(AttachmentGridAdapter adapter)
  {
    this.adapter = adapter;
  }
}
