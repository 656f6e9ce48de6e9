// Stand-in for the old AMap SDK (com.amap.mapapi), which can't be had: a marker's point and texts; b() is the point.
package com.amap.mapapi.core;

public class OverlayItem {
    private final GeoPoint point;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    /** The item's point. */
    public GeoPoint b() { return point; }
}
