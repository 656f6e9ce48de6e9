/*
 * Handles the phone registration result for RegisterCheckCodeActivity: after logging, it closes
 * the progress dialog and either reports success, with the name from the earlier SMS check, or
 * shows the error.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;

final class RegisterCallback extends RegResponseCallback {

    /**
     * 上下文activity
     */
    final RegisterCheckCodeActivity activity;

    RegisterCallback(RegisterCheckCodeActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onResult() {
        Logger.logInfo("regCallback -> " + this.succeeded + ", " + activity.checkSmsCallback.name + ", " + activity.checkSmsCallback.nickname + ", " + errorMessage);

        if (this.succeeded) {
            long accountId = 0;
            try {
                // The typed phone text becomes the account id; text that is not a plain number,
                // such as "+86 123", leaves the id at 0 and success is still reported.
                accountId = Long.parseLong(activity.phoneText.getText().toString());
            } catch (NumberFormatException ex) {
            }

            activity.dismissProgressDialog();
            activity
                    .onRegisterSuccess(this, activity.checkSmsCallback.name, accountId);
        } else {
            activity.dismissProgressDialog();
            activity.showError(this);
        }
    }

}
