/*
 * Receives robot list refresh notices and moves the handling onto the UI thread, where
 * DiscoverBackgroundCheckTask decides whether to refresh now or defer.
 */
package com.obvalin.feiliao.ui.activity.discover;

import com.obvalin.feiliao.cache.RobotRefreshListener;

final class DiscoverBridgeListener implements RobotRefreshListener {

    DiscoverBridgeListener(DiscoverActivity host) {
        this.activity = host;
    }

    final DiscoverActivity activity;

    @Override
    public final void onRefresh() {
        activity.runOnUiThread(new DiscoverBackgroundCheckTask(this));
    }
}
