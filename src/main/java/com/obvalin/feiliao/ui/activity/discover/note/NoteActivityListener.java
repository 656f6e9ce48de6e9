/*
 * Forwards MessageManager events to NoteActivity as tasks posted on the activity's handler, so the
 * view changes run on that handler's thread in the order they were posted. For clear, item-added
 * and text-updated events it posts showMainLayout first and the result task second. The main
 * layout is therefore back before the outcome is shown. Quota events post their task alone, and
 * the remaining callbacks do nothing.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.cache.MessageListener;

/**
 * Relays MessageManager callbacks to NoteActivity, posting every UI change to its handler.
 * onCleared, onItemAdded and onTextUpdated stop loading (on the main thread too) before the task.
 */
final class NoteActivityListener implements MessageListener {
  final NoteActivity activity;

  NoteActivityListener(NoteActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onContentChanged() {
  }

  @Override
  public final void onCleared() {
    this.activity.handler.post(() -> NoteActivity.showMainLayout(this.activity));
    // This is posted after showMainLayout, and the handler runs the two tasks in that order.
    this.activity.handler.post(new PickTimeoutTask(this));
  }

  @Override
  public final void onErrorMessage(String message) {
  }

  @Override
  public final void onFileUpdated(String message) {
    this.activity.handler.post(new QuotaFailedTask(this, message));
  }

  @Override
  public final void onItemAdded(int index) {
    this.activity.handler.post(() -> NoteActivity.showMainLayout(this.activity));
    this.activity.handler.post(new PickSuccessTask(this, index));
  }

  @Override
  public final void onListChanged() {
  }

  @Override
  public final void onMessageFinished(String message) {
  }

  @Override
  public final void onMessageSaved() {
  }

  @Override
  public final void onMessageSent(long quota) {
    // The new quota value goes straight to QuotaUpdateTask, and no layout change is posted before
    // it.
    this.activity.handler.post(new QuotaUpdateTask(this, quota));
  }

  @Override
  public final void onProgressUpdate() {
  }

  @Override
  public final void onTextUpdated(String message) {
    this.activity.handler.post(() -> NoteActivity.showMainLayout(this.activity));
    this.activity.handler.post(new PickFailedTask(this, message));
  }
}
