/*
 * Queue listener that ignores the completion of each item and, once the queue drains, hands a
 * refresh to the UI thread through ChatNavigateRefreshRunnable.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.engine.QueueListener;

final class ChatNavigateRefreshCallback implements QueueListener {

    final ChatNavigateActivity activity;

    ChatNavigateRefreshCallback(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemCompleted(long value) {
    }

    @Override
    public void onQueueEmpty() {
        activity.runOnUiThread(new ChatNavigateRefreshRunnable(this));
    }
}
