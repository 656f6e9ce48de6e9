package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.cache.FetionStateListener;

/**
 * Maps the commit outcomes onto the robot card. No-disturb outcomes are ignored, and each
 * succeeded/failed pair drives one setter with true or false.
 */
final class RobotStateListener implements FetionStateListener {

    final ObvalinRobotCardActivity activity;

    RobotStateListener(ObvalinRobotCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onQueryFailed() {}

    @Override
    public final void onQuerySucceeded() {}

    @Override
    public final void onReceiveCommitSucceeded() {
        // The receive state controls whether the sub views are visible.
        activity.setSubViewsVisible(true);
    }

    @Override
    public final void onReceiveCommitFailed() {
        activity.setSubViewsVisible(false);
    }

    @Override
    public final void onSyncCommitSucceeded() {
        activity.setBuddyEnabled(true);
    }

    @Override
    public final void onSyncCommitFailed() {
        activity.setBuddyEnabled(false);
    }

    @Override
    public final void onStatusChanged() {
        activity.setRobotEnabled(true);
    }

    @Override
    public final void onStatusChangeFailed() {
        activity.setRobotEnabled(false);
    }
}
