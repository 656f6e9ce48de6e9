/*
 * Runnable that records a finished download on the listener's activity and then calls
 * hideProgress, as one step on whatever handler it is posted to.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

final class SetEndStatusRunnable implements Runnable {
  final NoteCheckListener listener;

  SetEndStatusRunnable(NoteCheckListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    // End is set before the progress is hidden.
    this.listener.activity.state = DownloadState.End;
    NoteCheckActivity.hideProgress(this.listener.activity);
  }
}
