package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.cache.FetionStateListener;

/**
 * Maps service state events onto the robot card. Connection events are ignored, and each on/off
 * pair drives one setter with true or false.
 */
final class RobotStateListener implements FetionStateListener {

    final ObvalinRobotCardActivity activity;

    RobotStateListener(ObvalinRobotCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnecting() {}

    @Override
    public final void onConnected() {}

    @Override
    public final void onReceiveOn() {
        // The receive state controls whether the sub views are visible.
        activity.setSubViewsVisible(true);
    }

    @Override
    public final void onReceiveOff() {
        activity.setSubViewsVisible(false);
    }

    @Override
    public final void onBuddyOn() {
        activity.setBuddyEnabled(true);
    }

    @Override
    public final void onBuddyOff() {
        activity.setBuddyEnabled(false);
    }

    @Override
    public final void onRobotOn() {
        activity.setRobotEnabled(true);
    }

    @Override
    public final void onRobotOff() {
        activity.setRobotEnabled(false);
    }
}
