package com.obvalin.feiliao.ui.activity.main_frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The count of unread chat messages changed: the chat tab's badge is refreshed.
 */
final class UnreadMsgReceiver extends BroadcastReceiver {

    final MainTabController tabController;

    UnreadMsgReceiver(MainTabController controller) {
        tabController = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        tabController.refreshUnreadCount();
    }
}
