/*
 * Handles the domain reply in the SMS path: success requests an SMS for the typed account with the
 * reply going to the activity's smsCallback; failure closes the progress dialog and shows the
 * error.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;

final class DomainQueryCallback extends RegResponseCallback {

    final RegisterAccountActivity activity;
    
    DomainQueryCallback(RegisterAccountActivity a) {
        activity = a;
    }
    
    @Override
    public final void onResult() {
            Logger.logInfo("getdomainCallback -> " + succeeded + ", " + domain + ", " + errorMessage);
            if (succeeded) {
                CinClient.getInstance(activity).getSms(activity.accountInput.getText()
                        .toString(), activity.smsCallback);
            } else {
                activity.dismissProgressDialog();
                activity.showError(this);
            }
        

    }

}
