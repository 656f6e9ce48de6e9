/*
 * Keeps the update page's WebView from navigating on its own. Every link it would load is passed
 * to IntentUtils.openUrl, and returning true tells the WebView not to load it itself.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvalin.feiliao.utils.system.IntentUtils;

final class CheckUpdateWebViewClient extends WebViewClient {

    final CheckUpdataSoftwareActivity activity;

    CheckUpdateWebViewClient(CheckUpdataSoftwareActivity checkUpdataSoftwareActivity) {
        this.activity = checkUpdataSoftwareActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        IntentUtils.openUrl(this.activity, url);
        return true;
    }
}
