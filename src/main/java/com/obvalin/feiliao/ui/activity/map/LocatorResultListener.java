/*
 * Receives the location helper's result for a GpsLocator, stops GPS updates, the timeout and the
 * progress dialog, then posts the coordinates and address to the UI thread for the app callback.
 */
package com.obvalin.feiliao.ui.activity.map;

import com.obvalin.feiliao.utils.location.LocationCallback;

final class LocatorResultListener implements LocationCallback {

	final GpsLocator locator;

	LocatorResultListener(GpsLocator their) {
		super();
		locator = their;
	}

	/**
	 * Unlike a GPS fix, this path carries an address; the helper's callback stays set, as
	 * startLocating replaces the helper next time.
	 */
	@Override
	public final void onLocationResolved(double latitude, double longitude, String address) {
		// 停止GPS定位
		locator.locationManager.removeUpdates(locator.locationListener);
		// 超时定时器取消
		locator.timeoutTimer.cancel();
		// 进度条取消
		locator.progressDialog.dismiss();
		// 获取经纬度

		locator.activity.runOnUiThread(new LocationResultRunnable(this, latitude, longitude,
				address));
	}
}
