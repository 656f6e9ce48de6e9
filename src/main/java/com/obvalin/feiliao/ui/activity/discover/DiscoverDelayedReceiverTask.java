package com.obvalin.feiliao.ui.activity.discover;

final class DiscoverDelayedReceiverTask implements Runnable {

    DiscoverDelayedReceiverTask(DiscoverReceiver receiver) {
        this.receiver = receiver;
    }

    final DiscoverReceiver receiver;

    @Override
    public final void run() {
        boolean moveTaskToBack = this.receiver.activity.moveTaskToBack(false);
        // The flag is cleared only after a successful move, so a failed move is retried on the
        // next broadcast.
        if (moveTaskToBack) {
            this.receiver.activity.adapter.notifyDataSetChanged();
            this.receiver.activity.pendingMoveToBack = false;
        }
    }

}
