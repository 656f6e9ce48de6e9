package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

/**
 * 不准打扰退出点击监听器
 */
/* package */final class NoDisturbFinishListener implements View.OnClickListener {

	// component fields
	final NoDisturbTimeActivity activity;

	// constructors
	/* package */NoDisturbFinishListener(NoDisturbTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// When hasUnsavedChanges returns true, the user is asked before leaving. Otherwise the
		// activity finishes directly.
		if (activity.hasUnsavedChanges()) {
			activity.confirmOrExit();
		} else {
			activity.finish();
		}
	}
}
