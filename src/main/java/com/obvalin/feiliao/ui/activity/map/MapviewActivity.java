/*
 * Shows a point on a Google map and, in selection mode, lets the user confirm it together with its
 * street address. onCreate reads "lat", "lon" and "isSelection" from the intent, styles the header
 * and calls showLocation. In selection mode showLocation reverse-geocodes on a new thread and
 * posts the result to the UI thread, which drops answers for a point that is no longer current;
 * the confirm bar appears only for a non-empty address. onClick returns a LocationInfo under
 * "FinLocation" only in selection mode and always closes the screen.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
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
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Google 地图
 */
public class MapviewActivity extends MapActivity implements View.OnClickListener {

    ReportSettings appSettings;

    private MapView mapView;

    /**
     * Degrees of the point last passed to showLocation; the stale-answer check compares against
     * them.
     */
    private double latitude = 0;

    private double longitude = 0;

    /**
     * Null outside selection mode; in selection mode it is reset on each showLocation and set only
     * by the lookup's UI-thread step.
     */
    private String address = null;

    /**
     * The confirm bar with address text and OK button; hidden unless a selection-mode lookup
     * returned a non-empty address.
     */
    private View addressControl = null;

    private TextView addressView = null;

    private Button okButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = AppCore.getInstance().getStorageManager().reportSettings;
        getSystemService(Context.LOCATION_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_view);

        addressControl = (View) findViewById(R.id.layout_map_webview_control);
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

        Intent intent = getIntent();
        // Missing extras default to 0, which puts the marker at 0, 0.
        latitude = intent.getDoubleExtra("lat", 0);
        longitude = intent.getDoubleExtra("lon", 0);
        // Read before showLocation below, because showLocation branches on it.
        this.isSelection = intent.getBooleanExtra("isSelection", false);

        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setClickable(true);
        mapView.setBuiltInZoomControls(true);

        // Degrees to E6 integers by truncation, e.g. 31.23041234 becomes 31230412.
        showLocation(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));

        mapView.getController().setZoom(15);

    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * False by default: view only, no address lookup and no result on close.
     */
    boolean isSelection = false;

    /**
     * Records the point in degrees, draws a single marker and pans to it. In selection mode it
     * looks up the address on a thread of its own and then, on the UI thread, shows the confirm bar
     * only for a non-empty address.
     */
    final void showLocation(GeoPoint geoPoint) {
        // Locals rather than fields, so the UI-thread step can tell which point this lookup was
        // for.
        double latitude = geoPoint.getLatitudeE6() / 1E6;
        double longitude = geoPoint.getLongitudeE6() / 1E6;

        this.latitude = latitude;
        this.longitude = longitude;

        OverlayItem locationItem = new OverlayItem(geoPoint, null, null);

        Drawable drawable = this.getResources().getDrawable(R.drawable.icon_map_tag);

        MapviewOverlay locationOverlay = new MapviewOverlay(this, drawable, this);

        locationOverlay.addItem(locationItem);
        List<Overlay> mapOverlays = mapView.getOverlays();
        // Clearing first leaves exactly one marker.
        mapOverlays.clear();
        mapOverlays.add(locationOverlay);

        // 定位地图至给定显示位置
        mapView.getController().animateTo(geoPoint);

        if (isSelection) {// 如果需要选择地图定位
            // The address is reset first so that a failed lookup never keeps a previous point's
            // address; the confirm bar stays hidden until the lookup answers.
            this.address = null;
            addressControl.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String found;
                    try {
                        // 通过地理坐标反向定位到文字地址
                        found = reverseGeocode(geoPoint);
                    } catch (IOException e) {
                        e.printStackTrace();
                        found = null;
                    }
                    // A final copy so the inner runnable can capture it; null after an
                    // IOException.
                    final String result = found;
                    // Views may only be touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A later tap moved the point: its own lookup sets the address.
                            if (MapviewActivity.this.latitude != latitude || MapviewActivity.this.longitude != longitude)
                                return;
                            // E.g. tap A then tap B: if A's answer arrives after B's coordinates
                            // are stored, the check above returns and only B's answer is shown.
                            address = result;
                            // 显示确认选择按钮
                            if (address != null && address.length() > 0) {
                                addressControl.setVisibility(View.VISIBLE);
                                addressView.setText(address);
                            } else {
                                addressControl.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }).start();
        } else {
            addressControl.setVisibility(View.GONE);
        }
    }

    private String reverseGeocode(GeoPoint geoPoint) throws IOException {
        StringBuilder builder = new StringBuilder();
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        // E6 integers back to degrees, e.g. 31230412 becomes 31.230412.
        double geoLatitude = (int) geoPoint.getLatitudeE6() / 1E6;
        double geoLongitude = (int) geoPoint.getLongitudeE6() / 1E6;

        List<Address> addrs = null;

        // 调用此方法需要一定的时间，建议用线程实现，否则容易阻塞主UI线程
        addrs = geocoder.getFromLocation(geoLatitude, geoLongitude, 1);
        if (addrs.size() > 0) {
            Address address = addrs.get(0);
            // The bound is inclusive and every line gets two trailing spaces, so lines A and B
            // give "A  B  ".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                builder.append(address.getAddressLine(i) + "  ");
            }
            ToastUtils.showShortText(builder.toString());
        }

        // Empty when no match was found, which the caller treats like a failed lookup, keeping the
        // bar hidden.
        return builder.toString();
    }

    @Override
    public void onClick(View view) {
        // Outside selection mode no result is set, so the caller receives RESULT_CANCELED.
        if (isSelection) {// 如果是选择地理位置回复信息
            Intent intent = new Intent();
            LocationInfo location = new LocationInfo(this.latitude, this.longitude, this.address);
            intent.putExtra("FinLocation", location);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /*
     * ====== Controller Bar ======
     */
    private View headerView;

    private ImageView leftController;

    private ImageView rightController;

    private TextView centerTitle;
}
