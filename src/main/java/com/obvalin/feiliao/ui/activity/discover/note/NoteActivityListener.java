package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.cache.MessageListener;

/**
 * Relays MessageManager callbacks to NoteActivity, posting every UI change to its handler.
 * onCleared, onItemAdded and onTextUpdated stop loading (on the main thread too) before the task.
 */
final class NoteActivityListener implements MessageListener {
  final NoteActivity activity;

  NoteActivityListener(NoteActivity paramNoteActivity) {
    this.activity = paramNoteActivity;
  }

  @Override
  public final void onContentChanged() {
  }

  @Override
  public final void onCleared() {
    this.activity.handler.post(() -> NoteActivity.showMainLayout(this.activity));
    this.activity.handler.post(new PickTimeoutTask(this));
  }

  @Override
  public final void onErrorMessage(String paramString) {
  }

  @Override
  public final void onFileUpdated(String paramString) {
    // File updates and sent-message timestamps both lead to quota tasks.
    this.activity.handler.post(new QuotaFailedTask(this, paramString));
  }

  @Override
  public final void onItemAdded(int paramInt) {
    this.activity.handler.post(() -> NoteActivity.showMainLayout(this.activity));
    this.activity.handler.post(new PickSuccessTask(this, paramInt));
  }

  @Override
  public final void onListChanged() {
  }

  @Override
  public final void onMessageFinished(String paramString) {
  }

  @Override
  public final void onMessageSaved() {
  }

  @Override
  public final void onMessageSent(long paramLong) {
    this.activity.handler.post(new QuotaUpdateTask(this, paramLong));
  }

  @Override
  public final void onProgressUpdate() {
  }

  @Override
  public final void onTextUpdated(String paramString) {
    this.activity.handler.post(() -> NoteActivity.showMainLayout(this.activity));
    this.activity.handler.post(new PickFailedTask(this, paramString));
  }
}
