// Stand-in for a missing class of the old AMap SDK (com.amap.mapapi), which can't be had: LocationWorker's GPS listener, keeping the last GPS fix as the reference for the network lookup.
package com.amap.mapapi.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {
    private final LocationWorker worker;

    GpsLocationListener(LocationWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) return;
        worker.referenceLocation = location;
        LocationWorker.lastFixTime = System.currentTimeMillis();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
