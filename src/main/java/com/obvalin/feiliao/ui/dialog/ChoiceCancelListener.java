package com.obvalin.feiliao.ui.dialog;

import android.content.DialogInterface;

/**
 * 选择对话框等取消事件处理
 */
final class ChoiceCancelListener implements DialogInterface.OnCancelListener {
	/**
	 * Cancelling the dialog never reaches the callback, even when one is set; the stored fields
	 * are not read.
	 */
	private final ChoiceCallback callback;
	private final int index;
	private final CharSequence[] items;

	/**
	 * @param callback 弹出窗口回调
	 * @param index 窗口ID
	 * @param items 选项列表
	 */
	ChoiceCancelListener(ChoiceCallback callback, int index, CharSequence[] items) {
		this.callback = callback;
		this.index = index;
		this.items = items;
	}

	/**
	 * 对话框取消事件
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		if (callback != null) {
			// 取消时不通知回调
		}
	}
}
