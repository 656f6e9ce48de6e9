package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

/**
 * Reports a failed bind. It logs the message, closes progress, shows either the server text or
 * the generic failure text and lets the bind button take another try.
 */
final class BindPhoneErrorTask implements Runnable
{

    private final BindPhoneCountdownCallback owner;

    private final String errorMessage;

    BindPhoneErrorTask(final BindPhoneCountdownCallback OWNER, final String ERROR_MESSAGE)
    {
        this.owner = OWNER;
        this.errorMessage = ERROR_MESSAGE;
    }

    @Override
    public final void run()
    {
        Logger.logInfoWithTag(BindPhoneActivity.TAG, "bindphone error: " + this.errorMessage);
        this.owner.activity.dismissProgressDialog();
        // A blank message falls back to the generic bind failure string.
        if (StringUtils.isBlank(this.errorMessage))
        {
            BindPhoneActivity.showToast(this.owner.activity.getString(R.string.bind_phone_failed));
        }
        else
        {
            BindPhoneActivity.showToast(this.errorMessage);
        }
        this.owner.activity.dismissCancelableProgress();
        BindPhoneActivity.resetBinding(this.owner.activity);
    }
}
