/*
 * Runnable that applies the outcome of a receive-enabled commit. The progress dialog is dismissed
 * in both cases. Success flips receiveEnabled, saves it to settings and refreshes the switches;
 * failure shows a short toast.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 飞信接收设置提交结果任务
 */
/* package */final class FetionReceiveMsgCommitTask implements Runnable {

	// component fields
	final FetionReceiveSettingActivity activity;
	private final boolean succeeded;

	// constructors
	/* package */FetionReceiveMsgCommitTask(FetionReceiveSettingActivity activity, boolean succeeded) {
		this.activity = activity;
		this.succeeded = succeeded;
	}

	// methods
	@Override
	public final void run() {
		activity.dismissProgressDialog();
		if (succeeded) {
			// The flag flips only here, so a failed commit leaves it at its old value.
			activity.receiveEnabled = !activity.receiveEnabled;
			activity.settings.setReceiveMsg(activity.receiveEnabled);
			activity.refreshSwitchViews();
		} else {
			activity.getBaseContext();
			ToastUtils.showShortResource(R.string.fetion_receive_commit_failed);
		}
	}
}
