/*
 * Runs after a successful commit: it dismisses the progress dialog and sets the checkbox from the
 * stored setting.
 */
package com.obvalin.feiliao.ui.activity.recommend;

final class CommitSuccessTask implements Runnable {
	final RecommendStateListener owner;

	CommitSuccessTask(RecommendStateListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		BuddyRecommendCardActivity activity = owner.activity;

		activity.dismissProgressDialog();
		activity.syncCheckBox.setChecked(activity.syncConfig.friendRecommendEnabled);
	}
}
