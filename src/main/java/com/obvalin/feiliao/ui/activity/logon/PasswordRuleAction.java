/*
 * Shows the password rule as a long toast when its span is clicked, using the activity's emailRule
 * text when one is set and the built-in rule string otherwise.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.ui.extview.OnSpanClickListener;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class PasswordRuleAction implements OnSpanClickListener {

    /**
     * 上下文Activity
     */
    final RegisterEmailPasswordActivity activity;

    PasswordRuleAction(RegisterEmailPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSpanClick() {
        String message;
        // A blank emailRule falls back to the resource string, so the toast always has rule text
        // to show.
        if (!StringUtils.isBlank(this.activity.emailRule)) {
            message = this.activity.emailRule;
        } else {
            message = this.activity.getString(R.string.regaccount_passwordrule);
        }
        ToastUtils.showLongText(message);
    }

}
