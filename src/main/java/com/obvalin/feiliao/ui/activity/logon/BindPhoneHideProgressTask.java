/*
 * Closes both the cancelable progress and the progress dialog of the bind screen; RequestState
 * posts it to the UI thread when a request succeeds.
 */
package com.obvalin.feiliao.ui.activity.logon;

final class BindPhoneHideProgressTask implements Runnable
{

    private final RequestState owner;

    BindPhoneHideProgressTask(final RequestState OWNER)
    {
        this.owner = OWNER;
    }

    @Override
    public final void run()
    {
        this.owner.activity.dismissCancelableProgress();
        this.owner.activity.dismissProgressDialog();
    }

}
