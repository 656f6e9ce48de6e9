/*
 * Once the page finishes loading, calls its setLL script with the activity's coordinates, e.g.
 * javascript:setLL(22.5,114.0); unlike WebMapPageClient it also sends zero coordinates and never
 * requests an address.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebviewPageClient extends WebViewClient {
    final WebviewActivity activity;

    WebviewPageClient(WebviewActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 页面加载完成调用的js
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        // 将底图位置信息传给js
        activity.webView.loadUrl("javascript:"
                + "setLL(" + activity.latitude + ","
                + activity.longitude + ")");
    }
}
