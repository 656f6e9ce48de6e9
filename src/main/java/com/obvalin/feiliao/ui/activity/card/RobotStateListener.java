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
        // Each result is posted to the UI thread, where the toggle is set from the stored value.
        ObvalinRobotCardActivity.postReceiveResult(activity, true);
    }

    @Override
    public final void onReceiveCommitFailed() {
        ObvalinRobotCardActivity.postReceiveResult(activity, false);
    }

    @Override
    public final void onSyncCommitSucceeded() {
        ObvalinRobotCardActivity.postBuddyResult(activity, true);
    }

    @Override
    public final void onSyncCommitFailed() {
        ObvalinRobotCardActivity.postBuddyResult(activity, false);
    }

    @Override
    public final void onStatusChanged() {
        ObvalinRobotCardActivity.postVisibleResult(activity, true);
    }

    @Override
    public final void onStatusChangeFailed() {
        ObvalinRobotCardActivity.postVisibleResult(activity, false);
    }
}
