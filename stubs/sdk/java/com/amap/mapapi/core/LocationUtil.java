// Stand-in for the old AMap SDK (com.amap.mapapi), which can't be had: helpers of the network location ("lbs") path.
package com.amap.mapapi.core;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class LocationUtil {
    private LocationUtil() {
    }

    /** The "lbs" provider asks an online service, so it is usable only while a network is connected. */
    public static boolean isLbsAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** Keeps the last delivered network location in the app's preferences. */
    public static void saveLocation(Context context, Location location) {
        if (context == null || location == null) return;
        context.getSharedPreferences("lbs_last_location", Context.MODE_PRIVATE).edit()
                .putString("lat", String.valueOf(location.getLatitude()))
                .putString("lon", String.valueOf(location.getLongitude()))
                .putFloat("accuracy", location.getAccuracy())
                .putLong("time", location.getTime())
                .apply();
    }
}
