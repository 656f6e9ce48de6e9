package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 不准打扰任务
 */
/* package */final class NoDisturbCommitTask implements Runnable {

	// component fields
	final NoDisturbTimeActivity activity;
	private final boolean succeeded;

	// constructors
	/* package */NoDisturbCommitTask(NoDisturbTimeActivity activity, boolean succeeded) {
		this.activity = activity;
		this.succeeded = succeeded;
	}

	// methods
	@Override
	public final void run() {
		// The dialog is dismissed on both outcomes. On success the views follow the stored
		// isDisturbEnabled; on failure only a toast is shown.
		activity.dismissProgressDialog();
		if (succeeded) {
			NoDisturbTimeActivity.showEnabledState(activity, activity.settingsConfig.isDisturbEnabled);
		} else {
			ToastUtils.showShortText(activity.resources.getString(R.string.no_disturb_commit_failed));
		}
	}
}
