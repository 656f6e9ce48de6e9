// Stand-in for the old AMap SDK (com.amap.mapapi), which can't be had: its reverse geocoder, an online service with no server here, so a(lat, lon) reports the SDK's error and makes up no address.
package com.amap.mapapi.a;

import android.content.Context;
import android.location.Address;

import java.util.List;

public class a {
    public a(Context context) {
    }

    /** Addresses near the point; always fails with the SDK's error, since the service can't be reached. */
    public List<Address> a(double latitude, double longitude) throws com.amap.mapapi.core.a {
        throw new com.amap.mapapi.core.a("reverse geocoding service not reachable");
    }
}
