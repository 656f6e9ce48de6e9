/*
 * On a conversation change, sets pendingRefresh while the parent MainContainerActivity's menu is
 * open; otherwise it posts ChatNavigateUpdateRunnable to rebuild the list and unread count on the
 * UI thread.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.cache.ConversationChangeListener;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;

final class ChatNavigateUpdateCallback implements ConversationChangeListener {

    final ChatNavigateActivity activity;

    ChatNavigateUpdateCallback(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        // The cast requires the activity to be hosted inside MainContainerActivity.
        if (((MainContainerActivity) activity.getParent()).isMenuOpen()) {
            activity.pendingRefresh = true;
            return;
        } else {
            activity.runOnUiThread(new ChatNavigateUpdateRunnable(this));
            return;
        }
    }
}
