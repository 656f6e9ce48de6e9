/*
 * Handles the SMS code check for RegisterCheckCodeActivity and records the outcome in smsChecked.
 * When the check passes and a name is already known, it moves straight to phone registration,
 * whose result goes to the activity's registerCallback. With no name, it opens
 * RegisterNameActivity with the entered details so a name can be set there.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StringUtils;

final class SmsVerifyCallback extends RegResponseCallback {

    /**
     * 上下文activity
     */
    final RegisterCheckCodeActivity activity;

    SmsVerifyCallback(RegisterCheckCodeActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onResult() {
        Logger.logInfo("chksmsCallback -> " + this.succeeded + ", " + this.name + ", " + this.nickname);

        activity.smsChecked = this.succeeded;
        if (this.succeeded) {
            if (!StringUtils.isBlank(this.name)) {
                // 已有名字, 验证通过立即进行手机注册
                CinClient cinClient = CinClient.getInstance(activity);
                // Unlike the other branches, this one leaves the progress dialog open while
                // registration runs.
                cinClient.regSms(activity.domain, activity.phoneText.getText().toString(),
                        activity.codeInput.getText().toString(), this.name, this.nickname, activity.registerCallback);
            } else {
                activity.dismissProgressDialog();
                // 准备下一步 - 设置名字
                Intent intent = new Intent(activity, RegisterNameActivity.class);
                intent.putExtra("EXTRA_TYPE", 1);
                intent.putExtra("EXTRA_DOMAIN", activity.domain);
                intent.putExtra("EXTRA_ACCOUNT", activity.phoneText.getText().toString());
                // The entered SMS code is passed on under the password key.
                intent.putExtra("EXTRA_PASSWORD", activity.codeInput.getText().toString());
                intent.putExtra("EXTRA_NAME", this.name);
                intent.putExtra("EXTRA_NICKNAME", this.nickname);
                activity.startActivity(intent);
                activity.finish();
            }
        } else {
            activity.dismissProgressDialog();
            activity.showError(this);
        }
    }

}
