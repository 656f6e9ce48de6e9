/*
 * Handles the SMS request reply on the account screen. The progress dialog always closes. On
 * success it opens RegisterCheckCodeActivity with the account, a from-login flag and a domain,
 * then finishes this screen; on failure it shows the error.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;

import com.obvalin.feiliao.utils.Logger;

final class GetSmsCallback extends RegResponseCallback {

    final RegisterAccountActivity activity;
    
    GetSmsCallback(RegisterAccountActivity a) {
        activity = a;
    }
    
    
    @Override
    public final void onResult() {
        Logger.logInfo("getsmsCallback -> " + succeeded + ", " + smsSeq + ", "
                + errorMessage);
        activity.dismissProgressDialog();
        if (succeeded) {
            Intent intent = new Intent(activity,
                    RegisterCheckCodeActivity.class);
            intent.putExtra("EXTRA_ACCOUNT", activity.accountInput.getText().toString());
            intent.putExtra("EXTRA_FROM_LOGIN", true);
            // The domain comes from getPasswordCallback, not from this callback.
            intent.putExtra("EXTRA_DOMAIN", activity.getPasswordCallback.domain);
            activity.startActivity(intent);
            // Finishing after startActivity removes the account screen, so back does not return to
            // it.
            activity.finish();
        } else { 
            activity.showError(this);
        }
    }

}
