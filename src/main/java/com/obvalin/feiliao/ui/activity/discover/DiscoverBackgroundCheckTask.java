package com.obvalin.feiliao.ui.activity.discover;

import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;

final class DiscoverBackgroundCheckTask implements Runnable {

    DiscoverBackgroundCheckTask(DiscoverBridgeListener host) {
        this.host = host;
    }

    final DiscoverBridgeListener host;

    @Override
    public final void run() {
        try {
            // refreshLock guards the pendingRefresh decision against the receiver that reads
            // it.
            this.host.activity.refreshLock.acquire();
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
        // The parent must be a MainContainerActivity, or this cast fails.
        MainContainerActivity activity = (MainContainerActivity) this.host.activity.getParent();
        // While the menu is open the refresh is only flagged; DiscoverReceiver carries it out later.
        if (activity.isMenuOpen()) {
            this.host.activity.pendingRefresh = true;
        } else {
            // Otherwise the grid is refreshed after 200 ms.
            this.host.activity.handler.postDelayed(new DiscoverDelayedBackTask(this), 200);
        }
        this.host.activity.refreshLock.release();
    }

}
