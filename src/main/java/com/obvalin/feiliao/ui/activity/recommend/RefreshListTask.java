/*
 * Runs on the UI thread and replaces the recommend activity's adapter contents with the manager's
 * current records; it reaches the activity through the listener that posted it.
 */
package com.obvalin.feiliao.ui.activity.recommend;

import com.obvalin.feiliao.application.AppCore;

final class RefreshListTask implements Runnable {
	final RecommendDataListener owner;


	RefreshListTask(RecommendDataListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {

		owner.activity.adapter.setItems(AppCore.getInstance()
				.getBuddyRecommendManager().getRecords());
	}
}
