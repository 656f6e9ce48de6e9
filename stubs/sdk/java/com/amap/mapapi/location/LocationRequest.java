// Stand-in for a missing class of the old AMap SDK (com.amap.mapapi), which can't be had: one listener's registration with LocationWorker.
package com.amap.mapapi.location;

import android.location.Location;
import android.location.LocationListener;

final class LocationRequest {
    final long minTime;
    final float minDistance;
    final LocationListener listener;
    Location location;
    long lastUpdateTime;
    boolean pending;

    LocationRequest(long minTime, float minDistance, LocationListener listener) {
        this.minTime = minTime;
        this.minDistance = minDistance;
        this.listener = listener;
    }
}
