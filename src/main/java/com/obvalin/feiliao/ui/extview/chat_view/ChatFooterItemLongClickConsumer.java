/*
 * Item long-click handler for the chat footer that takes no action and returns true, so long
 * presses are reported as handled.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;
import android.widget.AdapterView;

final class ChatFooterItemLongClickConsumer
  implements AdapterView.OnItemLongClickListener
{
  final ChatFooterView footer;

  ChatFooterItemLongClickConsumer(ChatFooterView footer)
  {
    this.footer = footer;
  }

  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    return true;
  }
}
