/*
 * UI-thread step of ChatNavigateResumeCallback that asks the navigation activity to schedule an
 * adapter notify.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class ChatNavigateResumeRunnable implements Runnable {

    final ChatNavigateResumeCallback callback;

    ChatNavigateResumeRunnable(ChatNavigateResumeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.scheduleNotify();
    }
}
