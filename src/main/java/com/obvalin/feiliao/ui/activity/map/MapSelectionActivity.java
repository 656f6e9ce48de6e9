/*
 * Lets the user pick the device's current position on a Google map and return it to the caller.
 * onCreate builds the themed header and the map, then starts a GpsLocator with this activity as
 * its callback, or closes the screen when isGpsEnabled reports false. Each onLocationFound turns
 * degrees into a GeoPoint and calls showLocation, which stores the point, draws a single marker
 * and pans to it. When no address came with the fix, GeocodeRunnable looks one up in the
 * background behind a progress dialog. The OK button returns a LocationInfo under "FinLocation"
 * with RESULT_OK.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.felio.R;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.config.ResourceTable;
import com.obvalin.feiliao.datastruct.LocationInfo;
import com.obvalin.feiliao.settings.ReportSettings;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.location.LocationHelper;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Google 定位，用于取得地址（纬度、经度）
 */
public class MapSelectionActivity extends MapActivity implements View.OnClickListener, LocationCallback {

    ReportSettings appSettings;

    private MapView mapView;

    /**
     * Degrees, 0 until the first fix; showLocation writes them and GeocodeRunnable reads them for
     * its lookup.
     */
    double latitude = 0;

    double longitude = 0;

    /**
     * Null until showLocation runs; GeocodeRunnable overwrites it when the fix had no address, and
     * onClick returns whatever it holds at that moment.
     */
    String address = null;

    TextView addressView = null;

    private Button okButton = null;

    /**
     * Kept as a field so onDestroy can stop its updates, timer and dialog.
     */
    private GpsLocator locator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_view);
        appSettings = AppCore.getInstance().getStorageManager().reportSettings;

        addressView = (TextView) findViewById(R.id.layout_map_webview_address);
        okButton = (Button) findViewById(R.id.layout_map_webview_ok);
        okButton.setOnClickListener(this);

        headerView = (View) findViewById(R.id.main_child_header);
        leftController = (ImageView) findViewById(R.id.main_top_left_controller);
        rightController = (ImageView) findViewById(R.id.main_top_right_controller);
        centerTitle = (TextView) findViewById(R.id.main_top_center_controller);
        if (headerView != null) {
            // Column 0 of the row chosen by the saved title style index is the header background.
            int resid = ResourceTable.themeTopStyles[appSettings.themeTitleStyleIndex][0];
            headerView.setBackgroundResource(resid);
        }
        if (centerTitle != null) {
            centerTitle.setText(R.string.title_map);
        }
        if (leftController != null) {
            leftController.setVisibility(View.INVISIBLE);
        }
        if (rightController != null) {
            rightController.setVisibility(View.INVISIBLE);
        }

        locator = new GpsLocator(this);
        // The callback is set before startLocating so results reach onLocationFound and onCancel.
        locator.setCallback(this);
        if (locator.isGpsEnabled()) {
            locator.startLocating();
        } else {
            // 没有location provider可用时退出本Activity。
            this.finish();
        }

        // Reached even after finish() above, because finish() only schedules the close.
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setClickable(true);
        mapView.setBuiltInZoomControls(true);

        mapView.getController().setZoom(15);

    }

    /**
     * Stops locating that is still pending, so no fix, cell result or timeout reaches the closed
     * screen.
     */
    @Override
    protected void onDestroy() {
        locator.locationManager.removeUpdates(locator.locationListener);
        locator.setCallback(null);
        locator.timeoutTimer.cancel();
        // The locator's dialog may still be null here, so it is dismissed only when set.
        if (locator.progressDialog != null) {
            locator.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    final void showLocation(GeoPoint geoPoint, String address) {

        // E6 integers back to degrees, e.g. 31230400 becomes 31.2304.
        this.latitude = geoPoint.getLatitudeE6() / 1E6;
        this.longitude = geoPoint.getLongitudeE6() / 1E6;

        OverlayItem locationItem = new OverlayItem(geoPoint, address, null);

        Drawable drawable = this.getResources().getDrawable(R.drawable.icon_map_tag);

        MapSelectionOverlay locationOverlay = new MapSelectionOverlay(this, drawable);

        locationOverlay.addItem(locationItem);
        List<Overlay> mapOverlays = mapView.getOverlays();
        // Clearing first keeps exactly one marker; an earlier fix's overlay is dropped.
        mapOverlays.clear();
        mapOverlays.add(locationOverlay);

        // 定位地图至给定显示位置
        mapView.getController().animateTo(geoPoint);

        this.address = address;

        // A non-null address, even an empty one, is shown as is; only null triggers the background
        // lookup.
        if (address != null) {
            addressView.setText(this.address);
        } else {
            final LocationHelper locationHelper = new LocationHelper();

            final ProgressDialog progressDialog = DialogFactory.createProgressDialog(this, "",
                    getString(R.string.map_formoreinformation), false);
            progressDialog.show();

            // A fresh single-thread executor per lookup; shutdown() still lets the submitted task
            // run to the end and then lets its thread stop.
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(new GeocodeRunnable(this, locationHelper, progressDialog));
            exec.shutdown();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // The address may still be null if the background lookup has not finished.
        LocationInfo location = new LocationInfo(this.latitude, this.longitude, this.address);
        intent.putExtra("FinLocation", location);
        setResult(RESULT_OK, intent);
        finish();
    }

    /*
     * ====== Controller Bar ======
     */
    private View headerView;

    private ImageView leftController;

    private ImageView rightController;

    private TextView centerTitle;

    @Override
    public final void onLocationFound(double latitude, double longitude, String address) {
        // Degrees to E6 integers by truncation, e.g. 31.23041234 becomes 31230412.
        showLocation(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), address);
    }

    @Override
    public final void onCancel() {
        // No result is set, so the caller receives RESULT_CANCELED.
        finish();
    }
}
