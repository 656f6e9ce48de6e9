/*
 * Receives a GPS fix and passes its coordinates, with a null address, to the owning
 * LocationHelper's callback.
 */
package com.obvalin.feiliao.utils.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.obvalin.feiliao.utils.Logger;

final class GpsLocationListener implements LocationListener {

    final LocationHelper owner;

    GpsLocationListener(LocationHelper helper) {
		owner = helper;
	}

    @Override
    public void onLocationChanged(Location location) {
        // The listener unregisters itself before reporting, so one registration leads to one
        // callback call rather than one call per update.
        owner.locationManager.removeUpdates(owner.gpsListener);
        double latitude = location.getLatitude();
        double longtitude = location.getLongitude();
        Logger.logInfoWithTag(LocationHelper.TAG, "latitude：" + latitude + "   longtitude：" + longtitude + "  Address：" + "GPS");
        // The callback is not null-checked here, so it must still be set when the fix arrives.
        owner.callback.onLocationResolved(latitude, longtitude, null);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
