/*
 * Runs on the UI thread when the captcha fetch reports a refresh. It closes the cancelable
 * progress, shows the generic failure toast and finishes the bind activity.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.felio.R;

final class VerifyCodeFailedTask implements Runnable
{

    private final BindPhoneCaptchaCallback owner;

    VerifyCodeFailedTask(final BindPhoneCaptchaCallback OWNER)
    {
        this.owner = OWNER;
    }

    @Override
    public final void run()
    {
        this.owner.activity.dismissCancelableProgress();
        BindPhoneActivity.showToast(this.owner.activity.getString(R.string.bind_phone_failed));
        this.owner.activity.finish();
    }

}
