/*
 * Shows the outcome of the clear-all request on the UI thread: it dismisses the progress dialog,
 * then reloads the contacts and shows a short toast in both cases.
 */
package com.obvalin.feiliao.ui.activity.discover;

import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class HadSayHiClearResultRunnable implements Runnable
{
    final HadSayHiClearListener listener;
    private final boolean success;
    private final String message;

    HadSayHiClearResultRunnable(HadSayHiClearListener listener, boolean success, String message)
    {
        this.listener = listener;
        this.success = success;
        this.message = message;
    }

    @Override
    public final void run()
    {

        listener.activity.dismissProgressDialog();
        if (success)
        {
            // On success, the list is reloaded before the fixed success toast appears.
            listener.activity.reloadContacts();
            listener.activity.getBaseContext();
            ToastUtils.showShortResource(R.string.had_sayhi_clearall_success);
        }
        else
        {
            // The message from the result is shown when present; a blank message falls back to the
            // had_sayhi_clearall_failed string.
            String text = message;
            if (StringUtils.isBlank(message))
            {
                text = listener.activity.getString(R.string.had_sayhi_clearall_failed);
            }
            listener.activity.getBaseContext();
            ToastUtils.showShortText(text);
            listener.activity.reloadContacts();
        }
    }
}
