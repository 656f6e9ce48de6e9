/*
 * Stores the chosen dialog index as graffitiType and refreshes the title label to match.
 */
package com.obvalin.feiliao.ui.activity.graffiti;

import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

/**
 * 涂鸦类型选择监听器
 */
final class GraffitiTypeListener implements ChoiceCallback {

	final GraffitiActivity activity;

	/**
	 * 构造函数
	 */
	GraffitiTypeListener(GraffitiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChoiceSelected(CharSequence[] items, int which) {
		activity.graffitiType = which;
		activity.updateTypeLabel();
	}

}
