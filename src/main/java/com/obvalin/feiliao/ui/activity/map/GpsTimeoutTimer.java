/*
 * Ends a GPS lookup that has produced no result 60 seconds after startLocating: it stops GPS
 * updates and the helper callback, dismisses the progress dialog, and asks the user to retry or
 * cancel.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.os.CountDownTimer;

import com.obvalin.felio.R;
import com.obvalin.feiliao.ui.dialog.DialogFactory;

final class GpsTimeoutTimer extends CountDownTimer {

	final GpsLocator locator;

	GpsTimeoutTimer(GpsLocator their) {
		// onFinish runs 60000 ms after start; onTick is empty, so ticks have no effect.
		super(60000L, 70000L);
		locator = their;
	}

	@Override
	public final void onFinish() {
		//停止GPS定位
		locator.locationManager.removeUpdates(locator.locationListener);
		// 停止逆地名定位
		locator.locator.clearCallback();
		//进度条取消
		locator.progressDialog.dismiss();

		//提示用户
		 DialogFactory.showCustomConfirmDialog(
		 locator.activity,//上下文
		 locator.activity.getString(R.string.title_gps_failed),//标题
		 locator.activity.getString(R.string.get_gps_failed),//提示内容
		 locator.activity.getString(R.string.retry),//左侧提示
		 locator.activity.getString(R.string.cancel),//右侧提示
		 new GpsFailureCallback(this));//对话框结果监听器
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
