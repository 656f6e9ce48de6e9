package com.obvalin.feiliao.ui.activity.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoverReceiver extends BroadcastReceiver {

    DiscoverReceiver(DiscoverActivity host) {
        this.activity = host;
    }

    final DiscoverActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {

        // Acts only when a refresh was deferred while the menu was open, after 200 ms.
        if (activity.pendingRefresh) {
            activity.handler.postDelayed(new DiscoverDelayedReceiverTask(this), 200);
        }
    }
}
