/*
 * Receives the outcome of a URL request. It dismisses the waiting dialog, then passes the success
 * flag and the URL to an OpenWebRunnable run on the host activity's UI thread.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

import com.obvalin.feiliao.datastruct.ResultCallback;

final class CardResultCallback implements ResultCallback
{
    private final Dialog dialog;

    final ContactQueryClickListener host;

    CardResultCallback(final ContactQueryClickListener host, final Dialog dialog)
    {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(final boolean success, final String url)
    {
        dialog.dismiss();

        host.activity.runOnUiThread(new OpenWebRunnable(this, url, success));
    }
}
