/*
 * Shows a map page in a WebView, either to pick a position or to display a given one. onCreate
 * reads "isSelection", which defaults to true: selection mode starts from fixed coordinates and
 * gives a LocationHelper a WebviewLocationListener bound to this activity, while view mode reads
 * "lat" and "lon" from the intent. loadMap shows the address bar only for a non-empty address and
 * loads one of two local asset pages with JavaScript enabled; it is package-visible so
 * FinishRunnable can call it through the listener's activity. onClick returns a LocationInfo under
 * "FinLocation" with RESULT_OK.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.felio.R;
import com.obvalin.feiliao.datastruct.LocationInfo;
import com.obvalin.feiliao.utils.location.LocationHelper;

/**
 * 网页地图定位功能，并置入内容（纬度、经度、地址）
 * 
 */
public class WebviewActivity extends Activity implements View.OnClickListener {

    WebView webView;

    double latitude;

    double longitude;

    String address = null;

    private View addressControl = null;

    private TextView addressView = null;

    private Button okButton = null;

    /**
     * Stays false only when there is no intent; with an intent, a missing extra means true.
     */
    private boolean isSelection = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_view);

        webView = (WebView) findViewById(R.id.webview);

        addressControl = (View) findViewById(R.id.layout_map_webview_control);
        addressView = (TextView) findViewById(R.id.layout_map_webview_address);
        okButton = (Button) findViewById(R.id.layout_map_webview_ok);
        okButton.setOnClickListener(this);

        addressControl = (View) findViewById(R.id.layout_map_webview_control);
        addressView = (TextView) findViewById(R.id.layout_map_webview_address);
        okButton = (Button) findViewById(R.id.layout_map_webview_ok);
        okButton.setOnClickListener(this);

        leftController = (ImageView) findViewById(R.id.main_top_left_controller);
        rightController = (ImageView) findViewById(R.id.main_top_right_controller);
        centerTitle = (TextView) findViewById(R.id.main_top_center_controller);
        if (leftController != null) {
            leftController.setVisibility(View.INVISIBLE);
        }
        if (rightController != null) {
            rightController.setVisibility(View.INVISIBLE);
        }
        if (centerTitle != null) {
            centerTitle.setText(R.string.title_map);
        }

        Intent intent = getIntent();
        // With a null intent the coordinates stay 0.0 and isSelection stays false, so loadMap
        // picks webview_map_js.html.
        if (intent != null) {
            this.isSelection = intent.getBooleanExtra("isSelection", true);

            if (this.isSelection) {
                // Fixed starting coordinates for selection mode.
                latitude = 39.904366;
                longitude = 116.407932;

                // 定位当前所处地理位置信息
                LocationHelper locator = new LocationHelper();
                locator.setCallback(new WebviewLocationListener(this));
            } else {
                // Missing extras default to 0.
                latitude = intent.getDoubleExtra("lat", 0);
                longitude = intent.getDoubleExtra("lon", 0);
            }
        }

        loadMap();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    final void loadMap() {
        // Null and empty both hide the bar, e.g. in view mode, where onCreate never sets an
        // address.
        if (this.address != null && this.address.length() > 0) {
            addressControl.setVisibility(View.VISIBLE);
            addressView.setText(this.address);
        } else {
            addressControl.setVisibility(View.GONE);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebviewPageClient(this));

        webView.addJavascriptInterface(new WebviewActivityHolder(this), "web_map_js");

        // js.html for selection, webview_map_js.html for view mode.
        if (this.isSelection) {
            webView.loadUrl("file:///android_asset/js.html");
        } else {
            webView.loadUrl("file:///android_asset/webview_map_js.html");
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Returned in both modes; the address may be null.
        LocationInfo location = new LocationInfo(this.latitude, this.longitude, this.address);
        intent.putExtra("FinLocation", location);
        setResult(RESULT_OK, intent);
        finish();
    }

    private ImageView leftController;

    private ImageView rightController;

    private TextView centerTitle;
}
