package com.obvalin.feiliao.ui.activity.discover;

final class DiscoverDelayedBackTask implements Runnable {

    DiscoverDelayedBackTask(DiscoverBackgroundCheckTask host) {
        this.host = host;
    }

    final DiscoverBackgroundCheckTask host;

    @Override
    public final void run() {
        // The grid is built again from the robot list.
        this.host.host.activity.refreshItems();
    }

}
