/*
 * Cancel handler for the dialog shown while a UrlTokenRequest runs. When the dialog is cancelled,
 * it sets the request's callback to null, detaching the ResultCallback that was attached to it.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.content.DialogInterface;

import com.obvalin.feiliao.datastruct.ResultCallback;
import com.obvalin.feiliao.datastruct.UrlTokenRequest;

final class CardCancelListener implements DialogInterface.OnCancelListener
{
    private final UrlTokenRequest profile;

    final ContactQueryClickListener host;

    CardCancelListener(final ContactQueryClickListener host, final UrlTokenRequest profile)
    {
        this.host = host;
        this.profile = profile;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        profile.setCallback((ResultCallback) null);
    }
}
