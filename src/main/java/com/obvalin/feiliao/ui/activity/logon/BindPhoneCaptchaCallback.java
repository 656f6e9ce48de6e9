/*
 * Receives the results of a captcha image fetch for BindPhoneActivity and moves each result onto
 * the UI thread. A refresh runs the failure path; a loaded image stores its id as the session id
 * and shows the picture.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;

final class BindPhoneCaptchaCallback implements ImageCodeCallback
{
    final BindPhoneActivity activity;

    BindPhoneCaptchaCallback(final BindPhoneActivity ACTIVITY)
    {
        this.activity = ACTIVITY;
    }

    @Override
    public final void onRefresh()
    {
        this.activity.runOnUiThread(new VerifyCodeFailedTask(this));
    }

    @Override
    public final void onImageLoaded(final String PIC_ID, final byte[] PIC_BYTES)
    {
        Logger.logInfoWithTag(BindPhoneActivity.TAG, "getVeryfiCode success picId = " + PIC_ID);
        this.activity.sessionId = PIC_ID;
        this.activity.runOnUiThread(new ShowCaptchaTask(this, PIC_BYTES));
    }
}
