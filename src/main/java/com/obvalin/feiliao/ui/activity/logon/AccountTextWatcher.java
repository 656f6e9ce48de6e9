/*
 * Re-evaluates the activity's login button after each edit of a watched field; the before and
 * during hooks do nothing, so only the finished text matters.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.text.Editable;
import android.text.TextWatcher;

final class AccountTextWatcher implements TextWatcher {

    final RegisterAccountActivity activity;
    
    AccountTextWatcher(RegisterAccountActivity a) {
        activity = a;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        activity.updateLoginButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

}
