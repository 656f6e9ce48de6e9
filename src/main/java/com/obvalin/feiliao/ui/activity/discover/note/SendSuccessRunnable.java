/*
 * Completes a successful send. The dialog dismissal is posted first if a dialog exists, then the
 * animation stops without restoring the form, success is logged and toasted, and the activity
 * finishes. The posted dismissal runs after finish has already been called.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class SendSuccessRunnable implements Runnable {
  final SendListener listener;

  SendSuccessRunnable(SendListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    if (this.listener.activity.sendingDialog != null) {
      this.listener.activity.handler.post(new DismissProgressTask(this.listener.activity));
    }

    NoteWriteActivity.stopSendAnimation(this.listener.activity, true);

    Logger.logErrorWithTag(NoteWriteActivity.TAG, "send out success");
    ToastUtils.showShortText(this.listener.activity.getString(R.string.send_success));
    this.listener.activity.finish();
  }
}
