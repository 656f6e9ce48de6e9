/*
 * LogonCallback for the bind screen that posts each result to the UI thread: success hides the
 * progress views, failure shows an error and finishes.
 */
package com.obvalin.feiliao.ui.activity.logon;

final class RequestState extends LogonCallback
{
    final BindPhoneActivity activity;

    RequestState(final BindPhoneActivity ACTIVITY)
    {
        this.activity = ACTIVITY;
    }


    @Override
    public final void onSuccess()
    {
        this.activity.runOnUiThread(new BindPhoneHideProgressTask(this));
    }

    @Override
    public final void onFailure()
    {
        this.activity.runOnUiThread(new BindPhoneFailedTask(this));
    }
}
