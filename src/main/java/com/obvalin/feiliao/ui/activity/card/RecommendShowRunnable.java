package com.obvalin.feiliao.ui.activity.card;

/**
 * Passes true to access$000 on the host's activity; RecommendHideRunnable passes false.
 */
final class RecommendShowRunnable implements Runnable {
	final RecommendHost host;

	RecommendShowRunnable(RecommendHost host) {
		this.host = host;
	}

	@Override
	public final void run() {
		FriendRecommandActivity.access$000(host.activity, true);
	}
}
