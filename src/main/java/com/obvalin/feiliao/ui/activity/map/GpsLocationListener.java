/*
 * Receives GPS fixes for a GpsLocator and ends the lookup on the first one: it reports the
 * coordinates with a null address, then dismisses the dialog and stops GPS updates and the helper
 * callback.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {
	final GpsLocator locator;

	GpsLocationListener(GpsLocator locator) {
		this.locator = locator;
	}

	/**
	 * The timer is cancelled first so the timeout dialog cannot appear after a fix; a null
	 * location still tears everything down but reports nothing.
	 */
	@Override
	public final void onLocationChanged(Location location) {
		// 超时定时器取消
		locator.timeoutTimer.cancel();
		// 获取经纬度
		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			if (locator.callback != null) {
				locator.callback.onLocationFound(latitude, longitude, null);
			}
		}
		// 进度条取消
		locator.progressDialog.dismiss();
		// 停止GPS定位
		locator.locationManager.removeUpdates(this);
		// 停止逆地名定位
		locator.locator.clearCallback();
	}

	/**
	 * Provider and status changes are ignored, so without a fix a lookup ends only by timeout,
	 * dialog cancel or a helper result.
	 */
	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
