/*
 * Handles the domain reply during account checking. On success it passes the domain, typed account
 * and password to a credential check whose reply goes to the activity's checkCallback. The check
 * chosen depends on the detected account type. A None type closes the dialog and shows a re-enter
 * toast; a failed reply shows the error dialog.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class DomainCheckCallback extends RegResponseCallback {

    final RegisterAccountActivity activity;
    
    DomainCheckCallback(RegisterAccountActivity a) {
        activity = a;
    }
    
    @Override
    public final void onResult() {
            Logger.logInfo("getdomainCallback -> " + succeeded + ", " + domain + ", " + errorMessage);
            
            if (succeeded) {
                
                AccountType type = RegisterAccountActivity.detectAccountType(activity);
                switch (type) {
                    case Fetion:
                    case PhoneNo: {
                        // The account text is parsed as a long, so these account types must be
                        // entered as digits only.
                        CinClient.getInstance(activity).chkFetionPwd(domain, Long.parseLong(activity.accountInput
                                .getText().toString()), activity.passwordInput.getText()
                                .toString(), activity.checkCallback);
                        break;
                    }
                    
                    case Email: {
                        try {
                            CinClient.getInstance(activity).checkMail(domain, activity.accountInput
                                    .getText().toString(), activity.passwordInput.getText()
                                    .toString(), activity.checkCallback);
                        } catch (Exception e) {
                            // When checkMail throws, the dialog is closed and the error shown
                            // here, so the user is not left facing an open progress dialog.
                            activity.dismissProgressDialog();
                            activity.showError(this);
                            e.printStackTrace();
                        }
                        break;
                    }
    
                    case None:
                        activity.dismissProgressDialog();
                        ToastUtils.showShortResource(R.string.regaccount_accounterrorreinput);
                        break;

                    default:
                        break;
                }
            } else {
                activity.dismissProgressDialog();
                activity.showError(this);
            }

    }
}
