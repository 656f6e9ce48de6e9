/*
 * Listener that forwards only commit outcomes to the receive settings activity. Receive-switch
 * results go to postReceiveToggleResult and sync-switch results go to postSyncToggleResult, with
 * true on success and false on failure. Query and status events are accepted and ignored, so they
 * change nothing on screen.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.cache.FetionStateListener;

/**
 * @Description: 飞信接收设置状态回调
 */
/* package */final class FetionReceiveStateCallback implements FetionStateListener {

	// component fields
	final FetionReceiveSettingActivity activity;

	// constructors
	/* package */FetionReceiveStateCallback(FetionReceiveSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onQuerySucceeded() {
	}

	@Override
	public final void onQueryFailed() {
	}

	@Override
	public final void onReceiveCommitSucceeded() {
		activity.postReceiveToggleResult(true);
	}

	@Override
	public final void onReceiveCommitFailed() {
		activity.postReceiveToggleResult(false);
	}

	@Override
	public final void onSyncCommitSucceeded() {
		activity.postSyncToggleResult(true);
	}

	@Override
	public final void onSyncCommitFailed() {
		activity.postSyncToggleResult(false);
	}

	@Override
	public final void onStatusChanged() {
	}

	@Override
	public final void onStatusChangeFailed() {
	}
}
