/*
 * Watches page load progress for WebActivity and dismisses its loading dialog once progress
 * reaches 100; the field stays set, so later progress calls and onDestroy may dismiss it again.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebChromeListener extends WebChromeClient
{
    final WebActivity activity;

    WebChromeListener(WebActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress)
    {

        if (newProgress >= 100 && activity.loadingDialog != null)
        {
            activity.loadingDialog.dismiss();
        }
    }
}
