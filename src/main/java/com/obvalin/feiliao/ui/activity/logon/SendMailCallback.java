/*
 * Handles the result of sending the verification mail: the progress dialog closes either way, then
 * the activity stores the address echoed back on success, or the error is shown.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;

final class SendMailCallback extends RegResponseCallback {

    /**
     * 上下文Activity
     */
    final RegisterEmailVerifyActivity activity;

    SendMailCallback(RegisterEmailVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult() {
        Logger.logInfo("sendmailCallback -> " + this.succeeded + ", " + this.emailAddress + ", " + this.errorMessage);

        activity.dismissProgressDialog();
        if (this.succeeded) {
            activity.emailAddress = this.emailAddress;
        } else {
            activity.showError(this);
        }
    }

}
