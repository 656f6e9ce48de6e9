/*
 * Wraps the manager's resetRecognition in a Runnable so a handler can post or delay it.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

/**
 * Resets the manager's recognition state.
 */
final class ScheduledRefreshTask implements Runnable {
    final ChatSupportManager owner;

    ScheduledRefreshTask(ChatSupportManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.resetRecognition();
    }
}
