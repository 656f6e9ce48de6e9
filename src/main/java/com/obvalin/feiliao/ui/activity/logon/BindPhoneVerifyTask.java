/*
 * Handles a bind that was rejected because it needs verification. It logs the case, closes both
 * progress views, asks the activity for a new picture code and resets the binding so the user can
 * try again.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;

final class BindPhoneVerifyTask implements Runnable
{
    private final BindPhoneCountdownCallback owner;

    BindPhoneVerifyTask(final BindPhoneCountdownCallback OWNER)
    {
        this.owner = OWNER;
    }

    @Override
    public final void run()
    {
        Logger.logInfoWithTag(BindPhoneActivity.TAG, "bindphone error: need veryfication");

        this.owner.activity.dismissProgressDialog();
        this.owner.activity.dismissCancelableProgress();
        this.owner.activity.requestPictureCode();
        BindPhoneActivity.resetBinding(this.owner.activity);
    }

}
