/*
 * Runs on the UI thread after a bind request fails. It shows the generic failure toast, closes the
 * cancelable progress and finishes the activity, which ends the flow.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.felio.R;

final class BindPhoneFailedTask implements Runnable
{
    private final RequestState owner;

    BindPhoneFailedTask(final RequestState OWNER)
    {
        this.owner = OWNER;
    }

    @Override
    public final void run()
    {
        BindPhoneActivity.showToast(this.owner.activity.getString(R.string.bind_phone_failed));
        this.owner.activity.dismissCancelableProgress();
        this.owner.activity.finish();
    }
}
