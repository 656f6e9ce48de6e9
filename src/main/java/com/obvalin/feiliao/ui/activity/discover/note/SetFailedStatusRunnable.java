package com.obvalin.feiliao.ui.activity.discover.note;

final class SetFailedStatusRunnable implements Runnable {
  final NoteCheckListener listener;

  SetFailedStatusRunnable(NoteCheckListener paramNoteCheckListener) {
    this.listener = paramNoteCheckListener;
  }

  @Override
  public final void run() {
    // Failed is set before showStatusView runs, so it reads that state.
    this.listener.activity.downloadState = DownloadState.Failed;
    this.listener.activity.showStatusView();
  }
}
