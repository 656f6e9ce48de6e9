// Stand-in for the old AMap SDK (com.amap.mapapi), which can't be had: a MapView's projection between points and view pixels (Web Mercator, 256-pixel tiles).
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

public class r {
    private final MapView mapView;

    r(MapView mapView) {
        this.mapView = mapView;
    }

    private double worldSize() {
        return 256.0 * (1 << mapView.zoom);
    }

    private static double worldX(GeoPoint p, double size) {
        return (p.a() / 1E6 + 180.0) / 360.0 * size;
    }

    private static double worldY(GeoPoint p, double size) {
        double lat = Math.toRadians(p.b() / 1E6);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
    }

    /** The view pixel of a point; the map centre is the middle of the view. */
    public Point a(GeoPoint point) {
        double size = worldSize();
        double x = worldX(point, size) - worldX(mapView.center, size) + mapView.getWidth() / 2.0;
        double y = worldY(point, size) - worldY(mapView.center, size) + mapView.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /** The point under a view pixel. */
    GeoPoint fromPixels(float x, float y) {
        double size = worldSize();
        double px = worldX(mapView.center, size) + x - mapView.getWidth() / 2.0;
        double py = worldY(mapView.center, size) + y - mapView.getHeight() / 2.0;
        double lon = px / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / size))));
        return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
    }
}
