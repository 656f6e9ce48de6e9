/*
 * Once the web map page has loaded, passes the activity's coordinates to the page's setLL script
 * function, and asks for an address if none is known yet.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebMapPageClient extends WebViewClient
{
    final WebMapSelectionActivity activity;

    WebMapPageClient(WebMapSelectionActivity their)
    {
        super();
        activity = their;
    }

    /**
     * 页面加载完成调用的js
     */
    @Override
    public final void onPageFinished(WebView view, String url)
    {
        // 将底图位置信息传给js
        if(activity.latitude !=0 && activity.longitude !=0)
        {
            // With latitude 22.5 and longitude 114.0 the URL is javascript:setLL(22.5,114.0); an
            // exactly zero latitude or longitude skips both this call and the address request.
            activity.webView.loadUrl("javascript:"
            +"setLL("+activity.latitude
            +","+activity.longitude+")");
            // Only a null address triggers requestAddress; an empty string does not.
            if(activity.address==null)
            {
                //逆地名解析
                activity.requestAddress();
            }
            
        }
        
    }
}
