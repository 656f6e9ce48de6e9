/*
 * Receives the leave-confirmation choice for the no-disturb screen. The left button commits the
 * settings through commitSettings; the right button finishes the screen without calling it.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

/**
 * @Description: 不准打扰确认回调
 */
/* package */final class NoDisturbConfirmCallback implements TitleActionListener {

	// component fields
	final NoDisturbTimeActivity activity;

	// constructors
	/* package */NoDisturbConfirmCallback(NoDisturbTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLeftClick() {
		// 确定
		NoDisturbTimeActivity.commitSettings(activity);
	}

	@Override
	public final void onRightClick() {
		activity.finish();
	}
}
