package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.cache.MsgOptionsStateListener;

/**
 * @Description: 消息选项回调
 */
/* package */final class MsgOptionsCallback implements MsgOptionsStateListener {

	// component fields
	final MsgOptionsActivity activity;

	// constructors
	/* package */MsgOptionsCallback(MsgOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSwitchCommitSucceeded() {
		// Each outcome is posted with runOnUiThread, so the view change runs on the UI thread.
		// Both outcomes go to the activity, which reports them. Query results are ignored.
		activity.runOnUiThread(new MsgOptionsSwitchSucceededTask(this));
	}

	@Override
	public final void onSwitchCommitFailed() {
		activity.runOnUiThread(new MsgOptionsSwitchFailedTask(this));
	}

	@Override
	public final void onFlagCommitSucceeded() {
		activity.runOnUiThread(new MsgOptionsFlagSucceededTask(this));
	}

	@Override
	public final void onFlagCommitFailed() {
		activity.runOnUiThread(new MsgOptionsFlagFailedTask(this));
	}

	@Override
	public final void onQuerySucceeded() {
	}

	@Override
	public final void onQueryFailed() {
	}
}
