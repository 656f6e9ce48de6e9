package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;

/**
 * Runnable to post information to the UI thread.
 * 
 */
final class BindPhoneSuccessRunnable implements Runnable {

    /** Owner. */
    final BindPhoneRetryCallback owner;
    /** Phone type. */
    private final long phoneType;

    BindPhoneSuccessRunnable(BindPhoneRetryCallback callback, long phoneType) {
        this.owner = callback;
        this.phoneType = phoneType;
    }

    @Override
    public final void run() {
        // Only logs and hides the dialog, leaving the step and countdown unchanged.
        Logger.logInfoWithTag(BindPhoneActivity.TAG, "success | phone type: " + this.phoneType);
        // dismiss progress dialog
        owner.activity.dismissCancelableProgress();
    }
}
