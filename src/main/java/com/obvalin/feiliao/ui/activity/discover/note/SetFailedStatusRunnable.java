/*
 * Runnable that records a failed download on the listener's activity and then calls hideProgress,
 * as one step on whatever handler it is posted to.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

final class SetFailedStatusRunnable implements Runnable {
  final NoteCheckListener listener;

  SetFailedStatusRunnable(NoteCheckListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    // Failed is set before the progress is hidden.
    this.listener.activity.state = DownloadState.Failed;
    NoteCheckActivity.hideProgress(this.listener.activity);
  }
}
