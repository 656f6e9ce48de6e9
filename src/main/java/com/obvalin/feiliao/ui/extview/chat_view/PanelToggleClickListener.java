/*
 * Toggles the footer's bottom panel. A visible panel (0 is VISIBLE) is hidden with 8, GONE.
 * Otherwise the keyboard is closed, the panel is shown and its attachment page opened.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

final class PanelToggleClickListener
  implements View.OnClickListener
{
  final ChatFooterView footer;

  PanelToggleClickListener(ChatFooterView footer)
  {
    this.footer = footer;
  }

  public final void onClick(View view)
  {
    // The smiley panel is bound once; smileyPanelBound stays true after that.
    if (!this.footer.smileyPanelBound) {
      // If bindSmileyPanel returns false, binding is tried again on the next click.
      this.footer.smileyPanelBound = ChatFooterView.bindSmileyPanel(this.footer);
    }
    if (this.footer.bottomPanel.getVisibility() == 0) {
      this.footer.bottomPanel.setVisibility(8);
    } else {
      // Flag 2 is HIDE_NOT_ALWAYS.
      this.footer.inputMethodManager.hideSoftInputFromWindow(this.footer.inputEditText.getWindowToken(), 2);
      this.footer.bottomPanel.setVisibility(0);
      ChatFooterView.showAttachmentPanel(this.footer);
    }
  }
}
