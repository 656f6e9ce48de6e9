/*
 * Closes the other-settings screen on any click by calling finish on the held OthersActivity.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

/**
 * @Description: 其他设置完成监听器
 */
/* package */final class OthersFinishListener implements View.OnClickListener {

	// component fields
	final OthersActivity activity;

	// constructors
	/* package */OthersFinishListener(OthersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
