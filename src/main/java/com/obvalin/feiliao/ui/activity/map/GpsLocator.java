/*
 * Runs one GPS position lookup behind a cancellable progress dialog. startLocating registers a GPS
 * listener, restarts a timeout timer and starts a location helper; whichever answers first, a GPS
 * fix or a helper result, stops the others and reports to the LocationCallback given to
 * setCallback. Cancelling the dialog stops everything and reports onCancel, and the timeout does
 * the same after offering a retry. The listener, timer and helper listener all reach back into
 * this object's package fields.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.app.Activity;
import android.app.Dialog;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.CountDownTimer;

import com.obvalin.felio.R;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.location.LocationHelper;

/**
 * GPS经纬度获取
 */
public final class GpsLocator {

	// 回调接口
	LocationCallback callback = null;
	// 逆地名定位
	LocationHelper locator;
	// 默认GPS管理器
	LocationManager locationManager;
	// 默认交互上下文
	Activity activity;
	// 进度条
	Dialog progressDialog = null;

	/**
	 * 构造器
	 */
	public GpsLocator(Activity their) {
		activity = their;
		locationManager = (LocationManager) their
				.getSystemService(android.content.Context.LOCATION_SERVICE);
	}

	// 定位结果监听器
	private com.obvalin.feiliao.utils.location.LocationCallback resultListener = new LocatorResultListener(this);
	// 定位监听器
	LocationListener locationListener = new GpsLocationListener(this);
	// 超时定时器
	CountDownTimer timeoutTimer = new GpsTimeoutTimer(this);

	/**
	 * 开始定位
	 */
	public final void startLocating() {
		// GPS updates come at most every 5000 ms and only after 500 m of movement; the listener
		// removes itself after the first fix.
		locationManager.requestLocationUpdates(
				android.location.LocationManager.GPS_PROVIDER, 5000L, 500F,
				locationListener);
		// 超时定时器
		timeoutTimer.cancel();
		// Cancelling before starting gives a full fresh countdown when startLocating runs again
		// from the retry button.
		timeoutTimer.start();
		// 显示对话框
		if (progressDialog == null) {
			// The dialog is built once and reused by later calls, so its cancel listener is
			// attached only once.
			progressDialog = DialogFactory
					.createProgressDialog(activity, null, activity
							.getString(R.string.get_gps_data), true);
			progressDialog
					.setOnCancelListener(new GpsCancelListener(this));
		}
		progressDialog.show();
		// 启用逆地址定位服务
		locator = new LocationHelper();
		// A new helper is made on every call; the cancel, timeout and result paths call
		// clearCallback on it, so they need this call to have run.
		locator.setCallback(resultListener);
	}

	/**
	 * 设置自定义结果监听器
	 */
	public final void setCallback(LocationCallback listener) {
		this.callback = listener;
	}

	/**
	 * 检测GPS开关判断
	 */
	public final boolean isGpsEnabled() {
		// Reads the allowed-providers setting as text and checks whether it contains the GPS
		// provider name; a missing setting counts as GPS off.
		String providers = android.provider.Settings.Secure.getString(activity
				.getContentResolver(), "location_providers_allowed");
		if (providers != null)
			return providers.contains(android.location.LocationManager.GPS_PROVIDER);
		else
			return false;
	}
}
