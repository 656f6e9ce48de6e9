/*
 * Receives change notices from the recommend manager and posts a RefreshListTask to the activity's
 * UI thread, so the adapter is only touched on that thread.
 */
package com.obvalin.feiliao.ui.activity.recommend;

import com.obvalin.feiliao.cache.BuddyRecommendListener;

final class RecommendDataListener implements BuddyRecommendListener {
	final BuddyRecommendActivity activity;

	RecommendDataListener(BuddyRecommendActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void onChanged() {
		activity.runOnUiThread(new RefreshListTask(this));
	}
}
