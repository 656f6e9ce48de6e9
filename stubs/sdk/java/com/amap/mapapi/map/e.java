// Stand-in for the old AMap SDK (com.amap.mapapi), which can't be had: a MapView's controller (a(GeoPoint) centre, a(int) zoom, b(GeoPoint) pan).
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class e {
    private final MapView mapView;

    e(MapView mapView) {
        this.mapView = mapView;
    }

    /** Sets the centre. */
    public void a(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }

    /** Sets the zoom level (1..20). */
    public int a(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(20, zoomLevel));
        mapView.invalidate();
        return mapView.zoom;
    }

    /** Pans to the point; there is nothing to animate, so the centre is set at once. */
    public void b(GeoPoint point) {
        a(point);
    }
}
