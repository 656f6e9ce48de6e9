/*
 * Shows a given position on an Amap map without letting the user move it. onCreate reads "lat" and
 * "lon" from the intent extras, first centers the map on a fixed default point, then draws a
 * single marker at the given coordinates and passes that point to the map controller. A
 * ReverseGeocodeTask is started on a new thread for the same coordinates, and onClick returns a
 * LocationInfo under "FinLocation" with RESULT_OK.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapView;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.LocationInfo;
import com.obvalin.feiliao.settings.ReportSettings;
import com.obvalin.feiliao.ui.dialog.TitleBar;
import com.obvalin.feiliao.ui.dialog.TitleBarFactory;
import com.obvalin.felio.R;

import java.util.List;

/**
 * 高德地图
 */
public class MapViewAmapActivity extends MapActivity implements View.OnClickListener {

    ReportSettings appSettings;

    private MapViewAmapActivity self;

    private com.amap.mapapi.map.e mapController;

    private GeoPoint defaultPoint;

    com.amap.mapapi.a.a myLocationOverlay = null;

    private double latitude = 0;

    private double longitude = 0;

    /**
     * onCreate never sets it, so onClick sends whatever has been stored by then, or null.
     */
    String address = null;

    Handler handler = new MapViewHandler(this);

    private MapView mapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amap_mapview);
        self = this;
        myLocationOverlay = new com.amap.mapapi.a.a(self);

        Intent intent = this.getIntent();
        // getExtras() must be non-null; a missing key gives 0.0.
        latitude = intent.getExtras().getDouble("lat");
        longitude = intent.getExtras().getDouble("lon");

        mapView = (MapView) findViewById(R.id.main_mapView);// 获得mapView控件
        mapView.j();
        mapController = mapView.f();// 获得mapView的控制权,可以用它控制和驱动平移和缩放
        // 设置地图的默认位置为北京
        defaultPoint = new GeoPoint(39909230, 116397428);
        mapController.a(defaultPoint);
        // 设置地图默认的缩放比例
        mapController.a(16);

        appSettings = AppCore.getInstance().getStorageManager().reportSettings;

        TitleBar titleBar = TitleBarFactory.create(this, R.string.title_map);
        titleBar.showBackButton();
        titleBar.setActionListener(new MapViewCallback(this));

        // Degrees to E6 integers by truncation, e.g. 31.23041234 becomes 31230412.
        GeoPoint p = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        OverlayItem overlayItem = new OverlayItem(p, "", "");
        Drawable drawable = this.getResources().getDrawable(R.drawable.icon_map_tag);
        MapViewAmapOverlay itemOverlay = new MapViewAmapOverlay(this, drawable);
        List mOverlay = mapView.g();
        itemOverlay.addItem(overlayItem);
        // Clearing first leaves only the given point's marker.
        mOverlay.clear();
        mOverlay.add(itemOverlay);

        mapView.f().b(p);

        // 通过地理坐标反向定位到文字地址
        new Thread(new ReverseGeocodeTask(MapViewAmapActivity.this, latitude, longitude)).start();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        LocationInfo location = new LocationInfo(this.latitude, this.longitude, this.address);
        intent.putExtra("FinLocation", location);
        setResult(RESULT_OK, intent);
        finish();
    }

}
