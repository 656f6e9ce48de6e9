/*
 * Keeps navigation inside WebActivity's WebView: every requested URL is loaded into the same view,
 * and returning true tells the WebView that the host handled it.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewListener extends WebViewClient
{
    final WebActivity activity;

    WebViewListener(WebActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // 返回值为true是接收url
        view.loadUrl(url);
        return true;
    }
}
