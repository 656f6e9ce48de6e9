package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

/**
 * Forwards the click to confirmDiscard with no checks.
 */
final class ActionClickListener implements View.OnClickListener {

	ActionClickListener(GroupChatSelectFeiliaoBuddyActivity activity)  {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDiscard();
	}
	final GroupChatSelectFeiliaoBuddyActivity activity;
}
