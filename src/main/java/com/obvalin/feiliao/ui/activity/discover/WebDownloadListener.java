package com.obvalin.feiliao.ui.activity.discover;

import android.webkit.DownloadListener;

import com.obvalin.feiliao.utils.system.IntentUtils;

/**
 * Hands a download started in the web page to the system, which opens its URL.
 */
final class WebDownloadListener implements DownloadListener
{
    final WebActivity activity;

    WebDownloadListener(WebActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength)
    {
        IntentUtils.openUrl(activity, url);
    }
}
