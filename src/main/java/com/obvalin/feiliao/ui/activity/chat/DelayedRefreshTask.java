package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.utils.misc.StorageUtils;

/**
 * Passes the pending text and voice mode to the chat callback when text is pending.
 */
final class DelayedRefreshTask implements Runnable {
    final BaseChatActivity activity;

    DelayedRefreshTask(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Does nothing when no callback is set or pendingText is null or empty. Otherwise
        // onSelected runs before onCompleted.
        if (this.activity.chatCallback != null && !StorageUtils.isNullOrEmpty(this.activity.pendingText)) {
            this.activity.chatCallback.onSelected(true, this.activity.pendingText, this.activity.voiceMode);
            this.activity.chatCallback.onCompleted();
        }
    }
}
