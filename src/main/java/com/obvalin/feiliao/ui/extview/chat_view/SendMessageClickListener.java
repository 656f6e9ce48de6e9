/*
 * Send button handler: non-blank input goes to modeListener.onSendText and the box is cleared;
 * blank input shows a long toast instead.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class SendMessageClickListener
  implements View.OnClickListener
{
  final ChatFooterView footer;

  SendMessageClickListener(ChatFooterView footer)
  {
    this.footer = footer;
  }

  public final void onClick(View view)
  {
    String text = this.footer.inputEditText.getText().toString();

    // With no modeListener and non-blank text, nothing happens and the text stays in the box.
    if ((this.footer.modeListener != null) && (!StringUtils.isBlank(text))) {
      this.footer.modeListener.onSendText(text);
      this.footer.inputEditText.setText("");
    } else if (StringUtils.isBlank(text)) {
      ToastUtils.showLongResource(R.string.chat_context_not_empty);
    }
  }
}
