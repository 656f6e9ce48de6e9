/*
 * Runs on the UI thread after a queue drains. If the parent's menu is open, it only flags the
 * refresh as pending; otherwise it schedules an adapter notify.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;

final class ChatNavigateRefreshRunnable implements Runnable {

    final ChatNavigateRefreshCallback callback;

    ChatNavigateRefreshRunnable(ChatNavigateRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // getParent must return a MainContainerActivity, or the cast throws ClassCastException.
        if (((MainContainerActivity) callback.activity.getParent()).isMenuOpen()) {
            callback.activity.pendingRefresh = true;
            return;
        } else {
            callback.activity.scheduleNotify();
            return;
        }
    }
}
