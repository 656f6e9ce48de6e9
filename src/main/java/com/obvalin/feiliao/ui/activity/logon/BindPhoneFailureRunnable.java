/*
 * Does the same error reporting as BindPhoneErrorRunnable, but for BindPhoneRetryCallback, whose
 * onError posts it. The error text is logged and shown as a toast, then the cancelable progress
 * dialog is closed.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

/**
 * Runnable to post information to the UI thread.
 * 
 */
final class BindPhoneFailureRunnable implements Runnable {

    /** Owner. */
    final BindPhoneRetryCallback owner;
    /** Error message. */
    private final String message;

    BindPhoneFailureRunnable(BindPhoneRetryCallback callback, String error) {
        this.owner = callback;
        this.message = error;
    }

    @Override
    public final void run() {
        Logger.logInfoWithTag(BindPhoneActivity.TAG, "bindphone error: " + this.message);
        // Blank text is replaced by the generic bind-failure string, so the user does not see an
        // empty toast.
        if (StringUtils.isBlank(this.message)) {
            BindPhoneActivity.showToast(this.owner.activity.getString(R.string.bind_phone_failed));
        } else {
            BindPhoneActivity.showToast(this.message);
        }
        // dismiss progress dialog
        owner.activity.dismissCancelableProgress();
    }
}
