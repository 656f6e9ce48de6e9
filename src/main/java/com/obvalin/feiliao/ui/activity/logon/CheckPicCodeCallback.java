package com.obvalin.feiliao.ui.activity.logon;

import android.app.Activity;

import com.obvalin.feiliao.utils.Logger;

/**
 * Callback used to deal with checkpiccode request.
 */
final class CheckPicCodeCallback extends RegResponseCallback {

    /**
     * Constructor.
     *
     * @param act The RegisterImageVerifyActivity instance.
     */
    CheckPicCodeCallback(RegisterImageVerifyActivity act) {
        activity = act;
    }

    /** Owner of this callback. */
    final RegisterImageVerifyActivity activity;

    /*
     * (non-Javadoc)
     * 
     * @see com.obvalin.feiliao.ui.activity.logon.RegResponseCallback#onResult()
     */
    @Override
    public final void onResult() {
        Logger.logInfo("checkpiccodeCallback -> " + succeeded);
        // The dialog is dismissed before either branch, so it never stays up after the check.
        activity.dismissProgressDialog();

        // finish this activity
        if (succeeded) {
            // The result is set before finish() so the caller receives it. On failure the activity
            // stays open.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.onVerifyFailed();
        }
    }
}
