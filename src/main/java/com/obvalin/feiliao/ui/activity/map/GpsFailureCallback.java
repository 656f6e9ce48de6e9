/*
 * Handles the two buttons of the dialog shown when the GPS timeout runs out: the left one restarts
 * the whole lookup, and the right one abandons it and reports a cancel.
 */
package com.obvalin.feiliao.ui.activity.map;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class GpsFailureCallback implements TitleActionListener {

	final GpsTimeoutTimer timeoutTimer;

	GpsFailureCallback(GpsTimeoutTimer their) {
		super();
		timeoutTimer = their;
	}

	@Override
	public final void onLeftClick() {
		timeoutTimer.locator.startLocating();
	}

	/**
	 * The progress dialog and timer are left alone here because the timeout's onFinish, which
	 * creates this callback, has already dismissed the dialog.
	 */
	@Override
	public final void onRightClick() {

		timeoutTimer.locator.locationManager.removeUpdates(timeoutTimer.locator.locationListener);
		// 停止逆地名定位
		timeoutTimer.locator.locator.clearCallback();
		// callback
		if (timeoutTimer.locator.callback != null) {
			timeoutTimer.locator.callback.onCancel();
		}
	}
}
