/*
 * Runs on the UI thread to append one received message to the group chat list, refresh the adapter
 * and schedule a scroll. Before it appends, it asks the speech-text popup to update if the last
 * visible row is the final row and the popup exists.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.ui.activity.chat.support.ChatSupportManager;
import com.obvalin.feiliao.ui.callback.ChatSupportCallback;

final class GroupChatAddMessageRunnable implements Runnable {
	final GroupChatMessageListener owner;
	private final BaseMessage message;

	GroupChatAddMessageRunnable(GroupChatMessageListener owner,
			BaseMessage message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		// The check runs before the add, so it uses the old count. With 10 rows, a last visible
		// index of 9 means the list was at the bottom.
		if (this.owner.activity.messageAdapter.getLastVisibleIndex() == this.owner.activity.messageAdapter.getCount() - 1) {
			final ChatSupportManager dataManager = ChatSupportManager
					.getInstance();
			ChatSupportCallback vps = dataManager.speechTextPopup;
			if (vps != null) {
				vps.update();
			}
		}
		this.owner.activity.messageList.add(message);
		this.owner.activity.messageAdapter.notifyDataSetChanged();
		// The scroll is posted 100 ms later instead of run now, so it happens after this
		// notifyDataSetChanged call has returned.
		this.owner.activity.handler
				.postDelayed(this.owner.activity.scrollRunnable, 100L);
	}
}
