/*
 * A cancel listener that treats cancelling the dialog the same as pressing the right-hand action.
 * It forwards to onRightClick when a listener exists and otherwise lets the cancel pass silently.
 */
package com.obvalin.feiliao.ui.dialog;

import android.content.DialogInterface;

/**
 * 对话框的取消事件处理
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private final TitleActionListener listener;
	private final int requestCode;

	/**
	 * 绑定对话框事件
	 *
	 * @param listener 监听事件
	 */
	DialogCancelListener(TitleActionListener listener) {
		this.listener = listener;
		this.requestCode = 0;

	}

	/**
	 * 对话框取消时触发右侧按钮事件
	 *
	 * @param dialog 对话框实体
	 */
	@Override
	@SuppressWarnings("unused")
	public final void onCancel(DialogInterface dialog) {

		if (listener != null) {
			listener.onRightClick();
		}
	}
}
