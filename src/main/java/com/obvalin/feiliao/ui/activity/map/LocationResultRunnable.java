/*
 * Carries one resolved position and address to the UI thread and hands them to GpsLocator's app
 * callback.
 */
package com.obvalin.feiliao.ui.activity.map;

final class LocationResultRunnable implements Runnable {

	private final String address;
	private final double latitude;
	private final double longitude;
	final LocatorResultListener callback;

	LocationResultRunnable(LocatorResultListener their, double lat, double lon,
			String addressText) {
		super();
		callback = their;
		latitude = lat;
		longitude = lon;
		address = addressText;
	}

	@Override
	public final void run() {
		// The callback is read when this runs, not when it was posted, so one set to null in
		// between receives nothing.
		if (callback.locator.callback != null) {

			callback.locator.callback
					.onLocationFound(latitude, longitude, address);
		}
	}
}
