/*
 * Completes a failed note send. If a sending dialog exists, its dismissal is posted, then the send
 * animation stops with the form restored, and the failure is logged and toasted. A null or empty
 * message is treated as a timeout and gets the time-out toast. Any other message is logged as
 * given and gets the generic send-failed toast.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.text.TextUtils;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class SendFailedRunnable implements Runnable {
  final SendListener listener;
  private final String message;

  SendFailedRunnable(SendListener listener, String message) {
    this.listener = listener;
    this.message = message;
  }

  @Override
  public final void run() {
    if (this.listener.activity.sendingDialog != null) {
      this.listener.activity.handler.post(new DismissProgressTask(this.listener.activity));
    }

    NoteWriteActivity.stopSendAnimation(this.listener.activity, false);

    if (TextUtils.isEmpty(this.message)) {
      Logger.logErrorWithTag(NoteWriteActivity.TAG, "send out time");
      ToastUtils.showShortText(this.listener.activity.getString(R.string.net_out_time_title));
    } else {
      Logger.logErrorWithTag(NoteWriteActivity.TAG, this.message);
      ToastUtils.showShortText(this.listener.activity.getString(R.string.send_failed));
    }
  }
}
