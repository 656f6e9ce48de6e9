/*
 * Rebuilds the session list and then reports the unread change; it runs on the UI thread for
 * ChatNavigateUpdateCallback.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class ChatNavigateUpdateRunnable implements Runnable {

    final ChatNavigateUpdateCallback callback;

    ChatNavigateUpdateRunnable(ChatNavigateUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.refreshList();
        callback.activity.notifyUnreadChanged();
    }
}
