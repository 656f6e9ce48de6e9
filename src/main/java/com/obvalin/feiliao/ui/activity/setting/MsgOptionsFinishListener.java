/*
 * Closes the message options screen on any click by calling finish on the held activity; the
 * clicked view is not examined.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

/**
 * 消息选项完成监听器
 */
/* package */final class MsgOptionsFinishListener implements View.OnClickListener {

	// component fields
	final MsgOptionsActivity activity;

	// constructors
	/* package */MsgOptionsFinishListener(MsgOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
