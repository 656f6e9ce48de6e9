/*
 * Handles the password-reset reply. The dialog always closes. Success opens
 * RegisterResetPasswordActivity with the trimmed account plus the reply's userId and account as
 * the SMS and web extras.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;

final class ResetPasswordCallback extends RegResponseCallback {

    final RegisterAccountActivity activity;
    
    ResetPasswordCallback(RegisterAccountActivity a) {
        activity = a;
    }
    
    @Override
    public final void onResult() {
        activity.dismissProgressDialog();
        if (succeeded) {
            Intent intent = new Intent(activity,
                    RegisterResetPasswordActivity.class);
            intent.putExtra("EXTRA_ACCOUNT", activity.accountInput
                    .getText().toString().trim());
            intent.putExtra("EXTRA_RESET_SMS",
                    userId);
            intent.putExtra("EXTRA_RESET_WEB",
                    account);
            // Unlike the SMS path, the account screen is not finished here, so back returns to it.
            activity.startActivity(intent);
        } else {
            activity.showError(this);
        }
    }
}
