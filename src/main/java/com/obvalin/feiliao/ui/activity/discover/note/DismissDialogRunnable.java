/*
 * Runnable that dismisses a NoteCheckActivity's progress dialog when run, and skips the call while
 * that dialog field is still null.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

final class DismissDialogRunnable implements Runnable {
  final NoteCheckActivity activity;

  DismissDialogRunnable(NoteCheckActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (this.activity.progressDialog != null)
      this.activity.progressDialog.dismiss();
  }
}
