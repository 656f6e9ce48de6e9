package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.cache.MsgOptionsStateListener;

/**
 * Hears how the friend-recommendation commit ended (the query result) and finishes it on the UI
 * thread; the other results are not this screen's.
 */
final class RecommendHost implements MsgOptionsStateListener {
	final FriendRecommandActivity activity;

	RecommendHost(FriendRecommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onQuerySucceeded() {
		activity.runOnUiThread(new RecommendQuerySucceededRunnable(this));
	}

	@Override
	public final void onQueryFailed() {
		activity.runOnUiThread(new RecommendQueryFailedRunnable(this));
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
