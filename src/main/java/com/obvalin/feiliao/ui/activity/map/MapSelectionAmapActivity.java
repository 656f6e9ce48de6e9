/*
 * Picks a position on an Amap map from live location fixes. onCreate centers the map on a fixed
 * default point, shows a cancelable progress dialog and starts a timeout timer. onResume registers
 * this activity as the listener for a provider chosen by coarse, no-altitude, no-bearing, no-cost
 * criteria, and onPause passes it back to locationManager.a. Each non-null fix goes to
 * MapSelectionHandler as message 3001 carrying the Location; after two fixes the timer and dialog
 * stop and the listener is released. showLocation stores the point, draws one marker and hands the
 * point to the map controller.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapView;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.settings.ReportSettings;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.dialog.TitleBar;
import com.obvalin.feiliao.ui.dialog.TitleBarFactory;
import com.obvalin.felio.R;

import java.util.List;

/**
 * 取得地址（纬度、经度）
 */
public class MapSelectionAmapActivity extends MapActivity implements LocationListener {

    ReportSettings appSettings;

    MapView mapView;

    /**
     * Same object as this; passed where the location overlay is built.
     */
    MapSelectionAmapActivity self;

    com.amap.mapapi.b.a locationManager = null;

    private com.amap.mapapi.map.e mapController;

    Dialog progressDialog = null;

    /**
     * Non-null fixes counted since the last reset; reaching 2 ends locating for this registration.
     */
    private int fixCount = 0;

    private GeoPoint defaultPoint;

    com.amap.mapapi.a.a myLocationOverlay = null;

    double latitude = 0;

    double longitude = 0;

    String address = null;

    /**
     * Receives every non-null fix from onLocationChanged.
     */
    private Handler handler = new MapSelectionHandler(this);

    /**
     * Started in onCreate; cancelled after two fixes or in onDestroy.
     */
    CountDownTimer timeoutTimer = new LocationTimeoutTimer(this);

    // 在给定地图上标出该位置，并将地图移动到该处
    final void showLocation(GeoPoint point, MapView view) {
        // Latitude comes from b() and longitude from a(), each divided by 1E6, e.g. 31230400
        // becomes 31.2304.
        this.latitude = point.b() / 1E6;
        this.longitude = point.a() / 1E6;
        OverlayItem overlayItem = new OverlayItem(point, "", "");
        Drawable drawable = this.getResources().getDrawable(R.drawable.icon_map_tag);
        MapSelectionAmapOverlay itemOverlay = new MapSelectionAmapOverlay(this, drawable, this);
        itemOverlay.addItem(overlayItem);
        List overlays = view.g();
        // Clearing first leaves exactly one marker on the map.
        overlays.clear();
        overlays.add(itemOverlay);
        view.f().b(point);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amap_mapview);
        self = this;
        myLocationOverlay = new com.amap.mapapi.a.a(self);

        mapView = (MapView) findViewById(R.id.main_mapView);
        mapView.j();
        mapController = mapView.f();
        // 设置地图的默认位置为北京
        defaultPoint = new GeoPoint(39909230, 116397428);
        mapController.a(defaultPoint);
        // 设置地图默认的缩放比例
        mapController.a(16);

        // 获得LocationManager引用
        locationManager = com.amap.mapapi.b.a.a((Activity) this);
        // The dialog is created only once; cancelling it goes to LocationCancelListener, and
        // touches outside it do not dismiss it.
        if (progressDialog == null) {
            progressDialog = DialogFactory.createProgressDialog(this, null,
                    getString(R.string.get_gps_data), true);
            progressDialog.setOnCancelListener(new LocationCancelListener(this));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The timer starts before any fix can arrive, so it also covers the wait for the first
        // one.
        timeoutTimer.start();
        progressDialog.show();

        appSettings = AppCore.getInstance().getStorageManager().reportSettings;

        TitleBar titleBar = TitleBarFactory.create(this, R.string.title_map);
        titleBar.showBackButton();
        titleBar.showSendButton();
        // Back and send actions go to MapSelectionCallback.
        titleBar.setActionListener(new MapSelectionCallback(this));
    }

    @Override
    protected void onDestroy() {
        // Teardown runs inside a try so an exception here is printed instead of thrown.
        try {
            if (locationManager != null) {
                locationManager.a((LocationListener) this);
                locationManager.b();
            }
            locationManager = null;
            timeoutTimer.cancel();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("MapSelectionAmapActivity", "onLocationChanged");
        if (location != null) {
            // E.g. the first fix makes it 1 and only sends a message; the second makes it 2, sends
            // its message and then stops locating below.
            fixCount = fixCount + 1;

            Message msg = new Message();
            msg.obj = location;
            msg.what = 3001;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        // 收到两次定位后停止定位更新
        if (fixCount >= 2) {
            timeoutTimer.cancel();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            locationManager.a((LocationListener) this);
            // Reset so a fresh registration in onResume again waits for two fixes.
            fixCount = 0;
        }
    }

    /**
     * Provider changes are ignored; only fixes drive this screen.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 删除Location推送更新的Listener
        locationManager.a((LocationListener) this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Criteria cri = new Criteria();
        cri.setAccuracy(Criteria.ACCURACY_COARSE);
        cri.setAltitudeRequired(false);
        cri.setBearingRequired(false);
        cri.setCostAllowed(false);
        String provider = locationManager.a(cri);
        // 注册Location事件，这里设定每2秒响应一次
        locationManager.a(provider, 2000L, 10.0F, this);
    }

}
