// Stand-in for the old AMap SDK (com.amap.mapapi), which can't be had: a point in microdegrees; a() is the longitude, b() the latitude.
package com.amap.mapapi.core;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    /** Longitude in microdegrees. */
    public int a() { return longitudeE6; }

    /** Latitude in microdegrees. */
    public int b() { return latitudeE6; }
}
