package com.obvalin.feiliao.ui.activity.chat;

import java.util.TimerTask;

/**
 * Timer task that posts message 23 to the activity's handler.
 */
final class TickTask extends TimerTask {
    final BaseChatActivity activity;

    TickTask(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The work is handed to the activity's handler as message 23.
        this.activity.handler.obtainMessage(23).sendToTarget();
    }
}
