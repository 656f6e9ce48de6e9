/*
 * Runs after a failed friend-recommend commit: it dismisses the progress dialog, sets the checkbox
 * back to the stored setting so the user's toggle is undone, and shows a failure toast.
 */
package com.obvalin.feiliao.ui.activity.recommend;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class CommitFailureTask implements Runnable {
	final RecommendStateListener owner;

	CommitFailureTask(RecommendStateListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		BuddyRecommendCardActivity activity = owner.activity;

		activity.dismissProgressDialog();
		// The checked listener ignores this change, because the state now equals the setting.
		activity.syncCheckBox.setChecked(activity.syncConfig.friendRecommendEnabled);
		ToastUtils.showShortResource(R.string.buddy_recommend_commit_failed);
	}
}
