/*
 * Applies a refresh that was deferred while the main container's menu was open: when one is
 * pending, it rebuilds the list, calls notifyUnreadChanged and clears the flag.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChatNavigateReceiver extends BroadcastReceiver {

    final ChatNavigateActivity activity;

    ChatNavigateReceiver(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.pendingRefresh) {
            activity.refreshList();
            activity.notifyUnreadChanged();
            // The flag is cleared after the work, so a broadcast with nothing pending does
            // nothing.
            activity.pendingRefresh = false;
        }
    }
}
