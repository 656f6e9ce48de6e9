package com.obvalin.feiliao.ui.activity.discover;

final class DiscoverDelayedBackTask implements Runnable {

    DiscoverDelayedBackTask(DiscoverBackgroundCheckTask host) {
        this.host = host;
    }

    final DiscoverBackgroundCheckTask host;

    @Override
    public final void run() {
        // With false, the move happens only if this activity is the root of its task.
        boolean moveTaskToBack = this.host.host.activity.moveTaskToBack(false);
        // The list is refreshed only when the task was actually moved.
        if (moveTaskToBack) {
            this.host.host.activity.adapter.notifyDataSetChanged();
        }
    }

}
