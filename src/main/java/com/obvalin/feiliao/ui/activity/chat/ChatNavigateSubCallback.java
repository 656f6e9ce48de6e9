/*
 * Refresh listener for the sub-navigation screen; it moves each refresh onto the UI thread, where
 * ChatNavigateSubRunnable rebuilds the adapter.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.cache.RefreshListener;

final class ChatNavigateSubCallback implements RefreshListener {

    final ChatNavigateSubActivity activity;

    ChatNavigateSubCallback(ChatNavigateSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.runOnUiThread(new ChatNavigateSubRunnable(this));
    }
}
