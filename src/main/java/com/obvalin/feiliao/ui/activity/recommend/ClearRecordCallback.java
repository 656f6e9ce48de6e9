/*
 * Confirm-dialog callback for clearing all recommendations. The left button clears the manager's
 * records, reloads the activity's adapter from them and records an event code; the right button
 * does nothing.
 */
package com.obvalin.feiliao.ui.activity.recommend;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.ContactItem;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;

import java.util.List;

/**
 * 清空推荐对话框点击监听
 * 
 */
final class ClearRecordCallback implements TitleActionListener {
	final BuddyRecommendActivity activity;

	ClearRecordCallback(BuddyRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLeftClick() {
		AppCore.getInstance().getBuddyRecommendManager().clearAll();

		// Re-reading after clearAll keeps the adapter aligned with whatever the manager now holds.
		List<ContactItem> items = AppCore.getInstance()
				.getBuddyRecommendManager().getRecords();
		activity.adapter.setItems(items);

		CrashReporter.getInstance().recordCrash(10004);
	}

	@Override
	public final void onRightClick() {
	}
}
