package com.obvalin.feiliao.ui.activity.main_frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The system messages changed: the drawer shows the new count of pending ones.
 */
final class SysMsgChangedReceiver extends BroadcastReceiver {

    final NavigatePanel panel;

    SysMsgChangedReceiver(NavigatePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        panel.setUnreadCount(panel.chatService.countPending());
    }
}
