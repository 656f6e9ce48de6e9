/*
 * Handles the name-registration result. On failure it closes the progress dialog and shows the
 * error. On success it passes the entered name and a mobile number to onRegisterSuccess, then
 * closes the dialog.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;

/**
 * Callback used when user enter his/her name.
 */
final class RegNameCallback extends RegResponseCallback {

    /** Owner of this callback. */
    final RegisterNameActivity activity;

    RegNameCallback(RegisterNameActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obvalin.feiliao.ui.activity.logon.RegResponseCallback#onResult()
     */
    @Override
    public final void onResult() {
        Logger.logInfo("regCallback -> " + succeeded + ", "
                + name + ", " + nickname + ", " + errorMessage);

        if (!succeeded) {
            // current activity need error message
            activity.dismissProgressDialog();
            activity.showError(this);
            return;
        }

        // A positive number stored on the activity takes priority. Otherwise the number from this
        // response is used; for example, 0 on the activity falls back to the server's mobileNo.
        if (activity.mobileNo > 0) {
        	activity.onRegisterSuccess(this, activity.nameInput.getText().toString(), activity.mobileNo);
        	activity.dismissProgressDialog();
        	return;
        } else {
            activity.onRegisterSuccess(this, activity.nameInput.getText().toString(), mobileNo);
            activity.dismissProgressDialog();
            return;
        }
    }
}
