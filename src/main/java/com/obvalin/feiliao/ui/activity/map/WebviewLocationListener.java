/*
 * Stores a resolved latitude, longitude and address on the WebviewActivity, then posts a
 * FinishRunnable to the UI thread.
 */
package com.obvalin.feiliao.ui.activity.map;

import com.obvalin.feiliao.utils.location.LocationCallback;

final class WebviewLocationListener implements LocationCallback {

	final WebviewActivity activity;

	WebviewLocationListener(WebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLocationResolved(double latitude, double longitude, String address) {
		// The fields are written before the post, so the runnable reads the new values.
		activity.latitude = latitude;
		activity.longitude = longitude;
		activity.address = address;
		activity.runOnUiThread(new FinishRunnable(this));
	}
}
