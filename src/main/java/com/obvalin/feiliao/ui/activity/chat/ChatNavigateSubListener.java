/*
 * Title-bar handler for the navigate-sub activity. The right button does nothing. The left button
 * acts only while groupType is -1, and then clears the message store's sessions and refreshes the
 * list and title.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class ChatNavigateSubListener implements TitleActionListener {
	final ChatNavigateSubActivity activity;

	ChatNavigateSubListener(ChatNavigateSubActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onLeftClick() {
		// -1 means no single item is selected
		if (this.activity.groupType == -1) {
			// Sessions are cleared first, so refreshAdapter and updateTitle both read the emptied
			// store.
			this.activity.messageStore.clearSessions();
			this.activity.refreshAdapter();
			this.activity.updateTitle();
		}
	}
}
