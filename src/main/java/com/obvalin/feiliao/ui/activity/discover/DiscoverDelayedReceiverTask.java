/*
 * Performs a deferred grid refresh, then clears pendingRefresh so that a later broadcast does not
 * repeat it.
 */
package com.obvalin.feiliao.ui.activity.discover;

final class DiscoverDelayedReceiverTask implements Runnable {

    DiscoverDelayedReceiverTask(DiscoverReceiver receiver) {
        this.receiver = receiver;
    }

    final DiscoverReceiver receiver;

    @Override
    public final void run() {
        this.receiver.activity.refreshItems();
        this.receiver.activity.pendingRefresh = false;
    }

}
