/*
 * Records a fixed CrashReporter code chosen by whether the host is a single or group chat
 * activity, recording nothing for other hosts, then opens the smiley panel.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.chat.GroupChatActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;

final class SingleOrGroupStatClickListener
  implements View.OnClickListener
{
  final ChatFooterView footer;

  SingleOrGroupStatClickListener(ChatFooterView footer)
  {
    this.footer = footer;
  }

  public final void onClick(View view)
  {
    if ((this.footer.activity instanceof SingleChatActivity))
      CrashReporter.getInstance().recordCrash(13013);
    else if ((this.footer.activity instanceof GroupChatActivity)) {
      CrashReporter.getInstance().recordCrash(14011);
    }
    this.footer.showSmileyPanel();
  }
}
