/*
 * Handles the bind-account reply and picks the next registration step from it and from the account
 * typed into RegisterAccountActivity. A failed reply shows the error. A success with a blank name
 * sends the user to name registration. A success with a name stores it on the activity's
 * registerCallback and starts a registration call chosen by account type, so that call's reply
 * lands in registerCallback rather than here.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StringUtils;

final class BindAccountCallback extends RegResponseCallback {

    final RegisterAccountActivity activity;
    
    BindAccountCallback(RegisterAccountActivity a) {
        activity = a;
    }

    @Override
    public final void onResult() {
        Logger.logInfo("callback -> " + succeeded + ", " + name + ", "
                + nickname + ", " + errorMessage);
        // The type is detected here for logging and for startRegisterName, and detected again for
        // the switch below.
        AccountType type = RegisterAccountActivity.detectAccountType(activity);
        Logger.logInfo("type -> " + type);
        // 结果正确
        if (succeeded) {
            // name为空
            if (StringUtils.isBlank(name)) {
                activity.dismissProgressDialog();
                RegisterAccountActivity.startRegisterName(activity, this, type);
            } else {
                activity.registerCallback.name = name;

                // Email registration first records the typed address on registerCallback; a None
                // type cannot register and ends at the error dialog with the progress dialog
                // closed.
                switch (RegisterAccountActivity.detectAccountType(activity)) {
                    case Fetion:
                    case PhoneNo: {
                        CinClient.getInstance(activity).regFetionUser(activity.loginCallback.domain,
                                activity.accountInput.getText().toString(),
                                activity.passwordInput.getText().toString(), name, nickname,
                                activity.registerCallback);
    
                        break;
                    }
                    case Email: {
                        try {
                            activity.registerCallback.emailAddress = activity.accountInput.getText()
                                    .toString();
                            CinClient.getInstance(activity).regMail(activity.loginCallback.domain,
                                    activity.accountInput.getText().toString(),
                                    activity.passwordInput.getText().toString(),
                                    name, nickname, activity.registerCallback);
                        } catch (Exception e) {
                            activity.dismissProgressDialog();
                            activity.showError(this);
                            e.printStackTrace();
                        }
                        break;
                    }
                    case None: {
                        activity.dismissProgressDialog();
                        activity.showError(this);
                        break;
                    }
                }

            }
        }
        else {
            activity.dismissProgressDialog();
            activity.showError(this);
        }
    }
}
