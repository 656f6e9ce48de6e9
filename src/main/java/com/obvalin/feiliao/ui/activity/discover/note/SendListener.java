/*
 * Turns MessageManager events into runnables posted on NoteWriteActivity's handler. onCleared
 * posts dialog dismissal and then SendTimeTask. onMessageFinished and onMessageSaved post the
 * failure and success runnables. onListChanged reads the current task's state to report upload
 * progress, checking the image task first, so the audio task is only consulted when no image task
 * is set.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.cache.MessageListener;

final class SendListener implements MessageListener {
  final NoteWriteActivity activity;

  SendListener(NoteWriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCleared() {
    this.activity.handler.post(new DismissProgressTask(this.activity));
    this.activity.handler.post(new SendTimeTask(this));
  }

  @Override
  public final void onContentChanged() {
  }

  @Override
  public final void onErrorMessage(String message) {
  }

  @Override
  public final void onFileUpdated(String message) {
  }

  @Override
  public final void onItemAdded(int index) {
  }

  @Override
  public final void onListChanged() {
    // Images and audio use different state numbers. For images, 1, 4 and 3 post the progress,
    // failed and success tasks; for audio, 1, 3 and 2 do. Any other state posts nothing.
    if (this.activity.imageTask != null)
      switch (this.activity.imageTask.getState()) {
        case 1:
          this.activity.handler.post(new UploadProgressRunnable(this));
          break;
        case 4:
          this.activity.handler.post(new UploadFailedTask(this));
          break;
        case 3:
          this.activity.handler.post(new UploadSuccessTask(this));
          break;
        default:
          break;
      }
    else if (this.activity.audioTask != null)
      switch (this.activity.audioTask.getState()) {
        case 1:
          this.activity.handler.post(new UploadProgressTask(this));
          break;
        case 3:
          this.activity.handler.post(new AudioUploadFailedTask(this));
          break;
        case 2:
          this.activity.handler.post(new AudioUploadSuccessTask(this));
          break;
        default:
          break;
      }
  }

  @Override
  public final void onMessageFinished(String message) {
    this.activity.handler.post(new SendFailedRunnable(this, message));
  }

  @Override
  public final void onMessageSaved() {
    this.activity.handler.post(new SendSuccessRunnable(this));
  }

  @Override
  public final void onMessageSent(long quota) {
  }

  @Override
  public final void onProgressUpdate() {
  }

  @Override
  public final void onTextUpdated(String message) {
  }
}
