/*
 * When a touch is released (action 1, ACTION_UP) on an enabled input box, hides the bottom panel
 * (8 is GONE) and asks for the soft keyboard. Returning false lets the edit text handle the touch
 * as usual.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener
  implements View.OnTouchListener
{
  final ChatFooterView footer;

  InputTouchListener(ChatFooterView footer)
  {
    this.footer = footer;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    if ((event.getAction() == 1) && 
      (this.footer.inputEditText.isEnabled())) {
      this.footer.bottomPanel.setVisibility(8);
      this.footer.inputMethodManager.showSoftInput(this.footer.inputEditText, 0);
    }

    return false;
  }
}
