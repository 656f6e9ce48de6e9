package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;

import com.obvalin.feiliao.ui.extview.OnSpanClickListener;

final class RegisterNextStepAction implements OnSpanClickListener {

    /**
     * 上下文activity
     */
    final RegisterCheckCodeActivity activity;

    RegisterNextStepAction(RegisterCheckCodeActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onSpanClick() {
        Intent intent = new Intent();
        // fromLogin picks which registration form to restart from. This screen then
        // finishes, so the form replaces it.
        if (activity.fromLogin) {
            intent.setClass(this.activity, RegisterAccountActivity.class);
        } else {
            intent.setClass(this.activity, RegisterNewAccountActivity.class);
        }
        this.activity.startActivity(intent);
        this.activity.finish();
    }

}
