/*
 * UI-thread step posted by ChatNavigateSubCallback; it calls refreshAdapter on the sub-navigation
 * activity.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class ChatNavigateSubRunnable implements Runnable {

    final ChatNavigateSubCallback callback;

    ChatNavigateSubRunnable(ChatNavigateSubCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.refreshAdapter();
    }
}
