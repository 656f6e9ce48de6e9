package com.obvalin.feiliao.ui.activity.logon;

/**
 * Listener used to get the response of get verify code.
 */
final class BindPhoneCountdownCallback implements BindPhoneListener {

    /** Owner. */
    final BindPhoneActivity activity;

    BindPhoneCountdownCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
    	
        // Unlike the other listeners, onSuccess here does work by posting BindPhoneVerifyTask.
        this.activity.runOnUiThread(new BindPhoneVerifyTask(this));
    }

    /**
     * Each event is posted to the UI thread as its own task holding this callback.
     */
    @Override
    public final void onCountdown(long phoneType) {
        // handles the response on the UI thread
        this.activity.runOnUiThread(new BindPhoneSuccessTask(this));
    }

    @Override
    public final void onError(String error) {
        this.activity.runOnUiThread(new BindPhoneErrorTask(this, error));
    }
}
