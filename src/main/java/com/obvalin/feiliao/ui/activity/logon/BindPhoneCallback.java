package com.obvalin.feiliao.ui.activity.logon;

/**
 * Listener used to get the response of get verify code.
 * 
 */
final class BindPhoneCallback implements BindPhoneListener {
    /** Owner. */
    final BindPhoneActivity activity;

    /** Constructs an instance of BindPhoneListener. */
    BindPhoneCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
    	
    }

    /**
     * Both handlers post to the UI thread before touching views, so these may be called from any
     * thread.
     */
    @Override
    public final void onCountdown(long phoneType) {
        // handles the response on the UI thread
        this.activity.runOnUiThread(new BindPhoneTypeRunnable(this, phoneType));
    }

    @Override
    public final void onError(String error) {
        this.activity.runOnUiThread(new BindPhoneErrorRunnable(this, error));
    }
}
