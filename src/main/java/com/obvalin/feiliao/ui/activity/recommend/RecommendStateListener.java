package com.obvalin.feiliao.ui.activity.recommend;

import com.obvalin.feiliao.cache.MsgOptionsStateListener;

/**
 * Hears how the friend-recommendation commit ended (the query result) and finishes it on the UI
 * thread; the voice and shake results are not this screen's.
 */
final class RecommendStateListener implements MsgOptionsStateListener {
	final BuddyRecommendCardActivity activity;

	RecommendStateListener(BuddyRecommendCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onQuerySucceeded() {
		activity.runOnUiThread(new CommitSuccessTask(this));
	}

	@Override
	public final void onQueryFailed() {
		activity.runOnUiThread(new CommitFailureTask(this));
	}

	@Override
	public final void onSwitchCommitSucceeded() {
	}

	@Override
	public final void onSwitchCommitFailed() {
	}

	@Override
	public final void onFlagCommitSucceeded() {
	}

	@Override
	public final void onFlagCommitFailed() {
	}
}
