package com.obvalin.feiliao.ui.activity.discover.note;

final class SetEndStatusRunnable implements Runnable {
  final NoteCheckListener listener;

  SetEndStatusRunnable(NoteCheckListener paramNoteCheckListener) {
    this.listener = paramNoteCheckListener;
  }

  @Override
  public final void run() {
    // End is set first so onDownloadEnd sees the finished state.
    this.listener.activity.downloadState = DownloadState.End;
    NoteCheckActivity.onDownloadEnd(this.listener.activity);
  }
}
