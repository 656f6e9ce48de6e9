// Stand-in for a missing class of the old AMap SDK (com.amap.mapapi), which can't be had: what the network ("lbs") provider can offer.
package com.amap.mapapi.location;

import android.location.Criteria;
import android.location.LocationManager;

final class LbsProvider {
    private final String name;

    private LbsProvider(String name) {
        this.name = name;
    }

    static LbsProvider create(LocationManager locationManager, String name) {
        return new LbsProvider(name);
    }

    /** A network fix is coarse and has no altitude, bearing or speed; it may cost data. */
    boolean meetsCriteria(Criteria criteria) {
        return criteria.getAccuracy() != Criteria.ACCURACY_FINE
                && !criteria.isAltitudeRequired()
                && !criteria.isBearingRequired()
                && !criteria.isSpeedRequired();
    }
}
