/*
 * A Handler tied to a MainTabController whose handleMessage is empty, so every message sent to it
 * is dropped.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.os.Handler;
import android.os.Message;

final class TabHandler extends Handler {
    final MainTabController tabController;

    TabHandler(MainTabController controller) {
        tabController = controller;
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
