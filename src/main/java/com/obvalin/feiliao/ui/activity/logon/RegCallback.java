/*
 * Handles the final registration reply: success calls onRegisterSuccess with the name and a mobile
 * number and then closes the dialog; failure closes it and shows the error.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;

final class RegCallback extends RegResponseCallback {

    final RegisterAccountActivity activity;
    
    RegCallback(RegisterAccountActivity a) {
        activity = a;
    }
    
    @Override
    public final void onResult() {
        Logger.logInfo("regCallback -> " + succeeded + ", " + name + ", "
                + nickname + ", " + errorMessage);
        if (succeeded) {
            // The number defaults to the reply's mobileNo; for a PhoneNo account the typed text
            // replaces it, and text that fails to parse gives 0, for example "138x" yields 0.
            long no = mobileNo;
            if (RegisterAccountActivity.detectAccountType(activity) == AccountType.PhoneNo)
                try {
                    no = Long.parseLong(activity.accountInput.getText()
                            .toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    no = 0L;
                }
            // onRegisterSuccess runs before the dialog is dismissed.
            activity.onRegisterSuccess(this, name, no);
            activity.dismissProgressDialog();
        } else {
            activity.dismissProgressDialog();
            activity.showError(this);
        }
    }

}
