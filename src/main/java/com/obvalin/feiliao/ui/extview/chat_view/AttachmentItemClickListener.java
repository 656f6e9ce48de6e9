/*
 * Forwards a tapped attachment cell to the footer, taking the item type from the
 * AttachmentGridHolder in the cell's tag, so the position argument goes unused.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;
import android.widget.AdapterView;

final class AttachmentItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ChatFooterView footer;

  AttachmentItemClickListener(ChatFooterView footer)
  {
    this.footer = footer;
  }

  public final void onItemClick(AdapterView<?> adapter, View view, int position, long id)
  {
    AttachmentGridHolder holder = (AttachmentGridHolder)view.getTag();
    ChatFooterView.onAttachmentItemSelected(footer, holder.itemType);
  }
}
