package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;

/**
 * Runnable to post information to the UI thread.
 */
final class BindPhoneTypeRunnable implements Runnable {

    /** Owner. */
    final BindPhoneCallback owner;
    /** Phone type. */
    private final long phoneType;

    BindPhoneTypeRunnable(BindPhoneCallback callback, long phoneType) {
        this.owner = callback;
        this.phoneType = phoneType;
    }

    @Override
    public final void run() {
        Logger.logInfoWithTag(BindPhoneActivity.TAG, "phone type: " + this.phoneType);
        // dismiss progress dialog
        owner.activity.dismissCancelableProgress();
        // The pending countdown is removed before resetting to 60 and posting, so repeated
        // requests never leave two countdown loops running.
        BindPhoneActivity.postCodeSent(owner.activity);
        // removes pending countdown task
        owner.activity.handler.removeCallbacks(owner.activity.countdownRunnable);
        // reset to start value
        owner.activity.countdown = 60;
        // start immediately
        owner.activity.handler.post(owner.activity.countdownRunnable);
    }
}
