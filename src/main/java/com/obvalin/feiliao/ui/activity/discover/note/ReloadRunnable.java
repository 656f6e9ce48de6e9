/*
 * Runnable that calls bindNote on the listener's activity, so a note reload can be posted to a
 * handler.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

final class ReloadRunnable implements Runnable {
  final NoteCheckListener listener;

  ReloadRunnable(NoteCheckListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    this.listener.activity.bindNote();
  }
}
