/*
 * Runnable that applies the outcome of a sync-enabled commit. The progress dialog is dismissed
 * either way. Success flips syncEnabled, saves it with setSynFetion and refreshes the switches;
 * failure shows the same short toast as the receive commit.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * @Description: 飞信接收第二开关提交结果任务
 */
/* package */final class FetionReceiveSyncCommitTask implements Runnable {

	// component fields
	final FetionReceiveSettingActivity activity;
	private final boolean succeeded;

	// constructors
	/* package */FetionReceiveSyncCommitTask(FetionReceiveSettingActivity activity, boolean succeeded) {
		this.activity = activity;
		this.succeeded = succeeded;
	}

	// methods
	@Override
	public final void run() {
		activity.dismissProgressDialog();
		if (succeeded) {
			activity.syncEnabled = !activity.syncEnabled;
			activity.settings.setSynFetion(activity.syncEnabled);
			activity.refreshSwitchViews();
		} else {
			activity.getBaseContext();
			ToastUtils.showShortResource(R.string.fetion_receive_commit_failed);
		}
	}
}
