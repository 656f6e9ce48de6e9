/*
 * Picks the device's current position on a map page shown in a WebView. onCreate binds the address
 * bar and header, starts a GpsLocator with this activity as callback or closes the screen when GPS
 * is off, loads the page and locks portrait. Each onLocationFound stores coordinates and address
 * and calls loadMap again, which refreshes the address text and reloads a local asset page with
 * JavaScript and an interface object named web_map_js. requestAddress runs a WebMapGeocodeTask
 * behind a progress dialog, and onClick returns a LocationInfo under "FinLocation".
 */
package com.obvalin.feiliao.ui.activity.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.felio.R;
import com.obvalin.feiliao.datastruct.LocationInfo;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.location.LocationHelper;
import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网页地图定位功能,定位地址(纬度、经度)置入内容
 */
public class WebMapSelectionActivity extends Activity implements View.OnClickListener, LocationCallback {

    WebView webView;

    /**
     * Degrees, 0.0 until onLocationFound stores a fix.
     */
    double latitude;

    double longitude;

    /**
     * Null until onLocationFound; onClick returns whatever it holds.
     */
    String address = null;

    private View addressControl = null;

    TextView addressView = null;

    private Button okButton = null;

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

        // 定位当前所处地理位置信息
        GpsLocator locator = new GpsLocator(this);
        locator.setCallback(this);
        if (locator.isGpsEnabled()) {
            locator.startLocating();
        } else {
            // 没有location provider可用时直接退出本Activity
            this.finish();
        }

        // Runs even when finish() was called above, since finish() only schedules the close; the
        // address is still null at this point.
        loadMap();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Each call sets the address text, registers a new page client and interface object and
     * reloads the page from the start.
     */
    private void loadMap() {
        addressView.setText(this.address);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebMapPageClient(this));

        // The page script reaches the holder under the name web_map_js.
        webView.addJavascriptInterface(new WebMapActivityHolder(this), "web_map_js");

        webView.loadUrl("file:///android_asset/js.html");
    }

    /**
     * Asks the platform Geocoder for one match, e.g. 31230412 E6 becomes 31.230412, and joins its
     * lines with two trailing spaces each; returns an empty string for no match and lets
     * IOException reach the caller.
     */
    String reverseGeocode(GeoPoint geoPoint) throws IOException {
        StringBuilder builder = new StringBuilder();
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addrs = geocoder.getFromLocation(geoPoint.getLatitudeE6() / 1E6,
                geoPoint.getLongitudeE6() / 1E6, 1);
        if (addrs.size() > 0) {
            Address address = addrs.get(0);
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                builder.append(address.getAddressLine(i) + "  ");
            }
        }
        return builder.toString();
    }

    // 显示进度框，并在单线程执行器中取得地址信息
    void requestAddress() {
        LocationHelper locationHelper = new LocationHelper();
        ProgressDialog progressDialog = DialogFactory.createProgressDialog(this, "",
                getString(R.string.map_formoreinformation), false);
        progressDialog.show();
        // A fresh single-thread executor per request; shutdown() still lets the task run to the
        // end and then lets its thread stop.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new WebMapGeocodeTask(this, locationHelper, progressDialog));
        executor.shutdown();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // The address may be null if no location has arrived.
        LocationInfo location = new LocationInfo(this.latitude, this.longitude, this.address);
        intent.putExtra("FinLocation", location);
        setResult(RESULT_OK, intent);
        finish();
    }

    private ImageView leftController;

    private ImageView rightController;

    private TextView centerTitle;

    @Override
    public final void onLocationFound(double latitude, double longitude, String address) {
        // Fields are set before loadMap so it shows the new address.
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        loadMap();
    }

    @Override
    public final void onCancel() {
        // No result is set, so the caller receives RESULT_CANCELED.
        finish();
    }
}
