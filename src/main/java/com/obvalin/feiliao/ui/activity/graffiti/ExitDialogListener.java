/*
 * Callback for the exit confirmation dialog: the left button ends the activity and its process
 * through exitActivity, and the right button does nothing.
 */
package com.obvalin.feiliao.ui.activity.graffiti;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

/**
 * 退出确认对话框
 */
final class ExitDialogListener implements TitleActionListener {

	final GraffitiActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            GraffitiActivity
	 */
	ExitDialogListener(GraffitiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLeftClick() {
		// 退出Activity
		activity.exitActivity();
	}

	@Override
	public final void onRightClick() {

	}

}
