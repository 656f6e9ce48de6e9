/*
 * Records a fixed code through CrashReporter, then shows the voice popup at the bottom (gravity
 * 80) of anchorView's window, raised by the footer's height so it sits above the footer.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

final class PopupShowClickListener
  implements View.OnClickListener
{
  final ChatFooterView footer;

  PopupShowClickListener(ChatFooterView footer)
  {
    this.footer = footer;
  }

  public final void onClick(View view)
  {
    CrashReporter.getInstance().recordCrash(13017);
    this.footer.voicePopup.showAtLocation(this.footer.anchorView, 80, 0, this.footer.getHeight());
  }
}
