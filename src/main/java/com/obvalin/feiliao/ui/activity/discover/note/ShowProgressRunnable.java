/*
 * When run, shows both the progress bar and the progress number view of a NoteCheckActivity. It
 * only changes their visibility and leaves their values as they are.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.view.View;

final class ShowProgressRunnable implements Runnable {
  final NoteCheckActivity activity;

  ShowProgressRunnable(NoteCheckActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    this.activity.progressBar.setVisibility(View.VISIBLE);
    this.activity.progressNumView.setVisibility(View.VISIBLE);
  }
}
