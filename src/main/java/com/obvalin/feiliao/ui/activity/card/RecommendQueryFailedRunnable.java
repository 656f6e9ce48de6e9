/*
 * Posted by RecommendHost.onQueryFailed through runOnUiThread, so the activity's failure handling
 * runs on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.card;

/**
 * Same call as RecommendQuerySucceededRunnable, but with false.
 */
final class RecommendQueryFailedRunnable implements Runnable {
	final RecommendHost host;

	RecommendQueryFailedRunnable(RecommendHost host) {
		this.host = host;
	}

	@Override
	public final void run() {
		FriendRecommandActivity.onRecommendCommitted(host.activity, false);
	}
}
