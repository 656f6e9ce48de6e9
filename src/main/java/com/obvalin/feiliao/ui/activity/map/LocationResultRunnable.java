package com.obvalin.feiliao.ui.activity.map;

final class LocationResultRunnable implements Runnable {

	private final String address;
	private final double latitude;
	private final double longitude;
	final LocatorResultListener callback;

	LocationResultRunnable(LocatorResultListener their, double d, double d1,
			String s) {
		super();
		callback = their;
		latitude = d;
		longitude = d1;
		address = s;
	}

	@Override
	public final void run() {
		// callback is read at run time; if it is cleared after posting, the result is dropped.
		if (callback.locator.callback != null) {

			callback.locator.callback
					.onLocationFound(latitude, longitude, address);
		}
	}
}
