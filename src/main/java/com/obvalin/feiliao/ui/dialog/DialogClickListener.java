package com.obvalin.feiliao.ui.dialog;

import android.content.DialogInterface;

/**
 * 对话框点击操作
 */
final class DialogClickListener implements DialogInterface.OnClickListener {

	/**
	 * 标题监听事件
	 */
	private final TitleActionListener listener;

	/**
	 * 请求编码
	 */
	private final int requestCode;

	/**
	 * 配置对话框的回调监听事件
	 *
	 * @param listener 对话框事件监听
	 */
	DialogClickListener(TitleActionListener listener) {
		this.listener = listener;
		this.requestCode = 0;
	}

	/**
	 * 点击事件
	 *
	 * @param dialog 对话框窗口
	 * @param which 被点击的按钮
	 */
	@Override
	@SuppressWarnings("unused")
	public final void onClick(DialogInterface dialog, int which) {
		// Whichever button this is attached to counts as the left action; which is ignored, and a
		// null listener makes the click do nothing.
		if (listener != null) {
			listener.onLeftClick();
		}
	}
}
