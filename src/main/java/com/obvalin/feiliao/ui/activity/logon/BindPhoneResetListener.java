/*
 * Handles a click on a span. It clears the check-code and account fields, restores the
 * mobile-number hint on the account field, and then calls postBindDone on the activity.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.ui.extview.OnSpanClickListener;
import com.obvalin.felio.R;

final class BindPhoneResetListener implements OnSpanClickListener {
    /** Owner. */
    final BindPhoneActivity activity;

    BindPhoneResetListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSpanClick() {
        this.activity.checkCodeInput.setText("");
        this.activity.accountInput.setText("");
        this.activity.accountInput.setHint(R.string.enter_mobile);
        // normal layout
        BindPhoneActivity.postBindDone(this.activity);
    }
}
