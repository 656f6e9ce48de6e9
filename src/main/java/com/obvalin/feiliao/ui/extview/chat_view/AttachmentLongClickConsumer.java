/*
 * Long-press handler for attachment cells that does nothing but return true, which marks the long
 * press as handled.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;
import android.widget.AdapterView;

final class AttachmentLongClickConsumer
  implements AdapterView.OnItemLongClickListener
{
  final AttachmentPanel panel;

  AttachmentLongClickConsumer(AttachmentPanel panel)
  {
    this.panel = panel;
  }

  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    return true;
  }
}
