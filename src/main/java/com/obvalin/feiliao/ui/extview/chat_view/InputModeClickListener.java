/*
 * Toggles the footer between text and voice input. Going back to text first hides an open bottom
 * panel and then switches with true; voice mode is entered directly.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

final class InputModeClickListener
  implements View.OnClickListener
{
  final ChatFooterView footer;

  InputModeClickListener(ChatFooterView footer)
  {
    this.footer = footer;
  }

  public final void onClick(View view)
  {
    if (this.footer.inputMode == InputMode.text) {
      this.footer.showVoiceMode();
    } else {
      if (this.footer.isBottomPanelShowing()) {
        this.footer.hideBottomPanel();
      }
      this.footer.switchToTextMode(true);
    }
  }
}
