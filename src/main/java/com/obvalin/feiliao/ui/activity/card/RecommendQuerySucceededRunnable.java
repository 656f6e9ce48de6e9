package com.obvalin.feiliao.ui.activity.card;

/**
 * Passes true to onRecommendCommitted on the host's activity; RecommendQueryFailedRunnable passes false.
 */
final class RecommendQuerySucceededRunnable implements Runnable {
	final RecommendHost host;

	RecommendQuerySucceededRunnable(RecommendHost host) {
		this.host = host;
	}

	@Override
	public final void run() {
		FriendRecommandActivity.onRecommendCommitted(host.activity, true);
	}
}
