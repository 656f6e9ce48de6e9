/*
 * Handles the card's sync checkbox. Only when the new state differs from the stored setting does
 * it record an event code, show a progress dialog and ask the event manager to commit the new
 * value; the commit result tasks dismiss the dialog and reset the box.
 */
package com.obvalin.feiliao.ui.activity.recommend;

import android.widget.CompoundButton;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.felio.R;

final class CardCheckedChangeListener implements
		CompoundButton.OnCheckedChangeListener {
	final BuddyRecommendCardActivity cardActivity;

	CardCheckedChangeListener(BuddyRecommendCardActivity activity) {
		this.cardActivity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {

		// Comparing with the stored setting keeps the setChecked calls made in onCreate and in the
		// result tasks from starting another commit.
		if (isChecked != cardActivity.syncConfig.friendRecommendEnabled) {
			if (isChecked)
				CrashReporter.getInstance().recordCrash(10001);
			else
				CrashReporter.getInstance().recordCrash(10002);
			cardActivity.showProgressDialog(cardActivity.getString(R.string.buddy_recommend_commit));
			cardActivity.syncService.commitFriendRecommend(isChecked);
		}
	}
}
