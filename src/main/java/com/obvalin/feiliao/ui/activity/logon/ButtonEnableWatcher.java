package com.obvalin.feiliao.ui.activity.logon;

import android.text.Editable;
import android.text.TextWatcher;

final class ButtonEnableWatcher implements TextWatcher {

    /**
     * 上下文activity
     */
    final BindPhoneActivity activity;

    ButtonEnableWatcher(BindPhoneActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){
    }

    /** {@inheritDoc} */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /** {@inheritDoc} */
    @Override
    public void afterTextChanged(Editable s) {
        // Only accountInput drives the button; edits to any other field sharing this watcher are
        // ignored.
        if (this.activity.accountInput.getEditableText() == s) {
            // Any non-empty text enables next, even spaces only.
            this.activity.bindButton.setEnabled(s.toString().length() > 0);
        }
    }

}
