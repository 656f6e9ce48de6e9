/*
 * Closes the receive settings screen on any click by calling finish on the held activity; the
 * clicked view is not examined.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

/**
 * @Description: 飞信接收设置退出监听器
 */
/* package */final class FetionReceiveFinishListener implements View.OnClickListener {

	// component fields
	final FetionReceiveSettingActivity activity;

	// constructors
	/* package */FetionReceiveFinishListener(FetionReceiveSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
