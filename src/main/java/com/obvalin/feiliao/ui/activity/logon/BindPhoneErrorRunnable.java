/*
 * Reports a failed bind-phone request on the UI thread. BindPhoneCallback.onError posts it with
 * the error text; it logs that text, shows it as a toast and then closes the cancelable progress
 * dialog.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

/**
 * Runnable to post information to the UI thread.
 * 
 */
final class BindPhoneErrorRunnable implements Runnable {

    /** Owner. */
    final BindPhoneCallback owner;
    /** Error message. */
    private final String message;

    BindPhoneErrorRunnable(BindPhoneCallback callback, String error) {
        this.owner = callback;
        this.message = error;
    }

    @Override
    public final void run() {
        Logger.logInfoWithTag(BindPhoneActivity.TAG, "bindphone error: " + this.message);

        // A blank message falls back to the generic bind-failure string, so the toast is never
        // empty.
        if (StringUtils.isBlank(this.message)) {
            BindPhoneActivity.showToast(this.owner.activity.getString(R.string.bind_phone_failed));
        } else {
            BindPhoneActivity.showToast(message);
        }
        // dismiss progress dialog
        owner.activity.dismissCancelableProgress();
    }
}
