package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

import com.obvalin.felio.R;

/**
 * @Description: 飞信接收第二开关触发监听器
 */
/* package */final class FetionReceiveSyncToggleListener implements View.OnClickListener {

	// component fields
	final FetionReceiveSettingActivity activity;

	// constructors
	/* package */FetionReceiveSyncToggleListener(FetionReceiveSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The inverse of syncEnabled is sent. The flag itself flips only after a successful
		// commit, in FetionReceiveSyncCommitTask.
		activity.showProgressDialog(activity.resources.getString(R.string.fetion_receive_dialog_msg));
		activity.fetionService.commitSyncEnabled(!activity.syncEnabled);
	}
}
