/*
 * Tears down a GPS lookup when its progress dialog is cancelled: it stops GPS updates, detaches
 * the location helper's callback, stops the timeout timer, then reports onCancel to the app
 * callback if one is set.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.content.DialogInterface;

/**
 * 进度条监听器
 */
final class GpsCancelListener implements
		android.content.DialogInterface.OnCancelListener {

	final GpsLocator locator;

	GpsCancelListener(GpsLocator their) {
		super();
		locator = their;
	}

	/**
	 * Only startLocating attaches this listener, and this method dereferences the helper that
	 * startLocating creates, so it needs that call to have run first.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		// 停止GPS定位
		locator.locationManager.removeUpdates(locator.locationListener);
		// 停止定位回调
		locator.locator.clearCallback();
		// 定时器取消
		locator.timeoutTimer.cancel();

		// callback
		if (locator.callback != null) {
			locator.callback.onCancel();
		}

	}
}
