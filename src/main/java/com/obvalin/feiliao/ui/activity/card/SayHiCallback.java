/*
 * Handles the outcome of sending a greeting. Either outcome dismisses and clears the wait dialog.
 * A sent greeting then shows a success toast and closes the screen; a failure shows a failure
 * toast.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obdavio.client.request.listener.ClientListener;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class SayHiCallback implements ClientListener
{
    final SayHiActivity activity;

    SayHiCallback(final SayHiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onGreetingSent()
    {
        // Setting waitDialog to null after dismissing it keeps a later callback from dismissing
        // the same dialog a second time.
        if (activity.waitDialog != null)
        {
            activity.waitDialog.dismiss();
            activity.waitDialog = null;
        }

        activity.getBaseContext();
        // onGreetingSent counts as a sent greeting and closes the screen. onGreetingFailed only reports failure
        // and leaves the screen open.
        ToastUtils.showShortResource(R.string.sayhi_send_ok);
        activity.finish();
    }

    @Override
    public final void onGreetingFailed()
    {
        if (activity.waitDialog != null)
        {
            activity.waitDialog.dismiss();
            activity.waitDialog = null;
        }

        activity.getBaseContext();
        ToastUtils.showShortResource(R.string.sayhi_send_failed);
    }
}
