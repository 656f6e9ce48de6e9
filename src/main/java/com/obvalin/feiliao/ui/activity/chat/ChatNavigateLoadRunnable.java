/*
 * Reloads the sessions, then shows the empty-state panel when none exist; otherwise it hides that
 * panel and schedules an adapter notify.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class ChatNavigateLoadRunnable implements Runnable {

    final ChatNavigateActivity activity;

    ChatNavigateLoadRunnable(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadSessions();
        // This check runs after reloadSessions, so it sees the fresh list.
        if (activity.sessions.size() == 0) {
            activity.showNoDataPanel();
        } else {
            activity.hideNoDataPanel();
            activity.scheduleNotify();
        }
    }
}
