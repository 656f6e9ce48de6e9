package com.obvalin.feiliao.datastruct;

import java.io.Serializable;

/**
 * A place picked on a map or shown from a location message: coordinates in degrees and its
 * address.
 */
public final class LocationInfo implements Serializable {
    public final double latitude;
    public final double longitude;
    public final String address;

    public LocationInfo(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}
