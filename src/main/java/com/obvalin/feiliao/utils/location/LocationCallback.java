/*
 * Receives a resolved position; the address is null when the position comes from GPS.
 */
package com.obvalin.feiliao.utils.location;

public interface LocationCallback {
	void onLocationResolved(double latitude, double longtitude, String address);
}
