/*
 * Closes a waiting dialog and opens WebActivity for a given URL, using the activity reached
 * through the SnsResultCallback's parent card. The intent carries the fetion SNS divider title as
 * "name" and the URL as "url". The URL is also logged with the UrlTokenRequest class name as tag.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;
import android.content.Intent;

import com.obvalin.feiliao.datastruct.UrlTokenRequest;
import com.obvalin.feiliao.ui.activity.discover.WebActivity;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.felio.R;

final class OpenWebRunnable implements Runnable {
    final SnsResultCallback callback;
    private final Dialog dialog;
    private final String url;

    OpenWebRunnable(SnsResultCallback callback, Dialog dialog, String url) {
        this.callback = callback;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void run() {
        // The dialog is dismissed first, before the intent is built and the new screen starts.
        dialog.dismiss();
        Logger.logDebugWithTag(UrlTokenRequest.class
                .getName(), url);
        Intent intent = new Intent();
        intent.setClass(this.callback.parent.activity,
                WebActivity.class);
        intent.putExtra(
                "name",
                this.callback.parent.activity
                        .getString(R.string.divider_fetionsns));
        intent.removeExtra("url");
        intent.putExtra("url", url);
        this.callback.parent.activity.startActivity(
                intent);
    }
}
