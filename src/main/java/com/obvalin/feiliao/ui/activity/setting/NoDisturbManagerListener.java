package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.cache.FetionStateListener;

/**
 * 不打扰时段提交结果监听器: the no-disturb period comes back as the query result; the other
 * switches are not this screen's.
 */
/* package */final class NoDisturbManagerListener implements FetionStateListener {
	// component fields
	final NoDisturbTimeActivity activity;

	// constructors
	/* package */NoDisturbManagerListener(NoDisturbTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onQuerySucceeded() {
		NoDisturbTimeActivity.postCommitResult(activity, true);
	}

	@Override
	public final void onQueryFailed() {
		NoDisturbTimeActivity.postCommitResult(activity, false);
	}

	@Override
	public final void onReceiveCommitSucceeded() {
	}

	@Override
	public final void onReceiveCommitFailed() {
	}

	@Override
	public final void onSyncCommitSucceeded() {
	}

	@Override
	public final void onSyncCommitFailed() {
	}

	@Override
	public final void onStatusChanged() {
	}

	@Override
	public final void onStatusChangeFailed() {
	}
}
