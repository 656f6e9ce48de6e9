/*
 * Applies an image upload progress update. It shows the progress views and sets TRANSMISSION, so
 * sending and the attach popup stay blocked. It then writes the task's progress as the bar value
 * and as percent text; for example, a progress of 42 becomes 42%. It reads imageTask, which
 * SendListener checks is set before posting it.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

final class UploadProgressRunnable implements Runnable {
  final SendListener listener;

  UploadProgressRunnable(SendListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    this.listener.activity.showUploadProgress();
    this.listener.activity.transferState = UploadState.TRANSMISSION;
    this.listener.activity.progressBar.setProgress(this.listener.activity.imageTask.getProgress());
    this.listener.activity.progressNumText.setText(this.listener.activity.imageTask.getProgress() + "%");
  }
}
