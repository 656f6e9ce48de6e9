package com.obvalin.feiliao.ui.activity.logon;

/**
 * Listener used to get the response of get verify code.
 */
final class BindPhoneRetryCallback implements BindPhoneListener {

    /** Owner. */
    final BindPhoneActivity activity;

    /** Constructs an instance of BindPhoneListener. */
    BindPhoneRetryCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
    }

    /**
     * Unlike BindPhoneCallback, a countdown here only hides the dialog. It neither changes step
     * nor restarts the countdown.
     */
    @Override
    public final void onCountdown(long phoneType) {
        // handles the response on the UI thread
        activity.runOnUiThread(new BindPhoneSuccessRunnable(this, phoneType));
    }

    @Override
    public final void onError(String error) {
        activity.runOnUiThread(new BindPhoneFailureRunnable(this, error));
    }
}
