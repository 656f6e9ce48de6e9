/*
 * On an update, sets pendingRefresh while the parent's menu is open; otherwise it posts
 * ChatNavigateResumeRunnable so an adapter notify is scheduled on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.cache.Updatable;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;

final class ChatNavigateResumeCallback implements Updatable {

    final ChatNavigateActivity activity;

    ChatNavigateResumeCallback(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update() {
        if (((MainContainerActivity) activity.getParent()).isMenuOpen()) {
            // ChatNavigateReceiver consumes this flag when a broadcast arrives.
            activity.pendingRefresh = true;
            return;
        } else {
            activity.runOnUiThread(new ChatNavigateResumeRunnable(this));
            return;
        }
    }
}
