/*
 * Closes the feedback screen on any click by calling finish on the held FeedbackActivity; the
 * clicked view is not examined.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

/**
 * @Description: 意见反馈页面关闭监听器
 */
/* package */final class FeedbackFinishListener implements View.OnClickListener {

	// component fields
	final FeedbackActivity activity;

	// constructors
	/* package */FeedbackFinishListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
