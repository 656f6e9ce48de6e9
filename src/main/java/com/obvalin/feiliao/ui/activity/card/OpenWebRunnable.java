/*
 * Runs on the UI thread with a URL request's outcome. The message is logged under the
 * UrlTokenRequest class name whether or not the request succeeded. Only on success does it open
 * WebActivity, with a title from a string resource and the message as the "url" extra.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.content.Intent;

import com.obvalin.feiliao.datastruct.UrlTokenRequest;
import com.obvalin.feiliao.ui.activity.discover.WebActivity;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.felio.R;

final class OpenWebRunnable implements Runnable
{
    private final boolean success;

    private final String message;

    final CardResultCallback parent;

    OpenWebRunnable(final CardResultCallback parent, final String url, final boolean success)
    {
        this.parent = parent;
        message = url;
        this.success = success;
    }

    @Override
    public final void run()
    {
        Logger.logDebugWithTag(UrlTokenRequest.class.getName(), message);

        if (success)
        {
            Intent intent;
            intent = new Intent();
            intent.setClass(parent.host.activity, WebActivity.class);
            intent.putExtra("name", parent.host.activity.getString(R.string.divider_fetionsns));
            intent.removeExtra("url");
            intent.putExtra("url", message);
            parent.host.activity.startActivity(intent);
        }
    }
}
