/*
 * Shows the page named by the url extra in a WebView, under a title bar with a back button. A
 * progress dialog is shown while the page loads; WebChromeListener dismisses it at full progress,
 * and onDestroy dismisses it again if it is still held. When a ROBOT_ID extra is present, the
 * right title button shows that robot's card bitmap and opens its assistant card through
 * WebRobotClickListener; otherwise the button is hidden. All cookies are removed when the screen
 * is destroyed.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

public class WebActivity extends BaseActivity
{
    private WebView webView;
    private ImageView backButton;
    private TextView titleView;
    
    /**
     * Package-visible so WebChromeListener can dismiss it; it is set to null only in onDestroy.
     */
    Dialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web_view);
        super.onCreate(savedInstanceState);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // 映射URL到该Web页面
        String url = getIntent().getStringExtra("url");

        webView.loadUrl(url);
        //启动加载框
        loadingDialog = DialogFactory.createProgressDialog(this, null, getString(R.string.chat_audio_record_loading), true);
        loadingDialog.show();

        // 通常设定两个监听器
        webView.setWebChromeClient(new WebChromeListener(this));
        // With this client, link clicks load inside this WebView through WebViewListener.
        webView.setWebViewClient(new WebViewListener(this));
        // 设定下载监听器
        webView.setDownloadListener(new WebDownloadListener(this));

        // Find back button
        backButton = (ImageView) findViewById(R.id.main_top_left_controller);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.drawable.common_back_selector);
        backButton.setOnClickListener(new WebCloseListener(this));

        titleView = (TextView) findViewById(R.id.main_top_center_controller);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getIntent().getStringExtra("name"));
        final String contactId = getIntent().getStringExtra("ROBOT_ID");
        if (contactId != null)
        {
            // The bitmap comes from AssistantCardActivity's static cardMap, looked up by the same
            // id string.
            Bitmap bitmap = AssistantCardActivity.cardMap.get(contactId);
            ((ImageView) findViewById(R.id.main_top_right_controller)).setImageBitmap(bitmap);
            ((ImageView) findViewById(R.id.main_top_right_controller)).setOnClickListener(
                    new WebRobotClickListener(this, contactId));
        }
        else
        {
            ((ImageView) findViewById(R.id.main_top_right_controller)).setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onDestroy()
    {
        // CookieManager is shared by the whole app, so this clears cookies for every WebView, not
        // just the pages this screen loaded.
        CookieManager.getInstance().removeAllCookie();
        // Dismissing here also covers a page that never reached full progress.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

}
