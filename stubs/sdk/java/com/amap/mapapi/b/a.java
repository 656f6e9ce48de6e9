// Stand-in for the old AMap SDK (com.amap.mapapi), which can't be had: its location manager, handing each call to the project's own com.amap.mapapi.location.LocationProxy.
package com.amap.mapapi.b;

import android.app.Activity;
import android.location.Criteria;
import android.location.LocationListener;

import com.amap.mapapi.location.LocationProxy;

public class a {
    private final LocationProxy proxy;

    private a(LocationProxy proxy) {
        this.proxy = proxy;
    }

    /** The manager for this activity's process. */
    public static a a(Activity activity) {
        return new a(LocationProxy.getInstance(activity));
    }

    /** The best provider for the criteria. */
    public String a(Criteria criteria) {
        return proxy.getBestProvider(criteria);
    }

    /** Registers a listener for updates from the provider. */
    public void a(String provider, long minTime, float minDistance, LocationListener listener) {
        proxy.requestUpdates(provider, minTime, minDistance, listener);
    }

    /** Removes a listener. */
    public void a(LocationListener listener) {
        proxy.removeListener(listener);
    }

    /** Releases the manager. */
    public void b() {
        proxy.release();
    }
}
