/*
 * Records a numeric event through CrashReporter, picking the code by whether the footer's host
 * activity is a single or group chat, then opens the footer's attachment panel.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.chat.GroupChatActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;

final class AttachToggleStatClickListener
  implements View.OnClickListener
{
  final ChatFooterView footer;

  AttachToggleStatClickListener(ChatFooterView footer)
  {
    this.footer = footer;
  }

  public final void onClick(View view)
  {
    // A host that is neither chat activity records nothing, but the panel still opens.
    if ((this.footer.activity instanceof SingleChatActivity))
      CrashReporter.getInstance().recordCrash(13014);
    else if ((this.footer.activity instanceof GroupChatActivity)) {
      CrashReporter.getInstance().recordCrash(14012);
    }
    ChatFooterView.showAttachmentPanel(this.footer);
  }
}
