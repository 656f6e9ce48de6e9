/*
 * Handles the SMS check-code request reply on the check-code screen: the progress dialog always
 * closes, and only a failure gives visible feedback through showError.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;

final class CheckCodeSmsCallback extends RegResponseCallback {

    final RegisterCheckCodeActivity activity;
    
    CheckCodeSmsCallback(RegisterCheckCodeActivity a) {
        activity = a;
    }
    
    
    @Override
    public final void onResult() {
        Logger.logInfo("getsmsCallback -> " + succeeded + ", " + smsSeq + ", "
                + errorMessage);
        activity.dismissProgressDialog();
        if (!succeeded) {
            activity.showError(this);
        }
    }

}
