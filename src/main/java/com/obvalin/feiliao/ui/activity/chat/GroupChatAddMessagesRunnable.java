/*
 * Runs on the UI thread to append a batch of received messages to the group chat list, refresh the
 * adapter once and schedule a scroll. Before appending, it asks the speech-text popup to update if
 * the last visible row was the final row and the popup exists.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.ui.activity.chat.support.ChatSupportManager;
import com.obvalin.feiliao.ui.callback.ChatSupportCallback;

import java.util.ArrayList;
import java.util.Iterator;

final class GroupChatAddMessagesRunnable implements Runnable {
	final GroupChatMessageListener owner;
	private final ArrayList messages;

	GroupChatAddMessagesRunnable(GroupChatMessageListener owner,
			ArrayList messages) {
		this.owner = owner;
		this.messages = messages;
	}

	@Override
	public void run() {
		// Compared against the count before the batch is added. With 10 rows, a last visible index
		// of 9 means the view was at the bottom.
		if (this.owner.activity.messageAdapter.getLastVisibleIndex() == this.owner.activity.messageAdapter.getCount() - 1) {
			final ChatSupportManager dataManager = ChatSupportManager
					.getInstance();
			ChatSupportCallback vps = dataManager.speechTextPopup;
			if (vps != null) {
				vps.update();
			}
		}
		// The raw list is read as BaseMessage. Any other element type throws ClassCastException at
		// the next() assignment, and the messages added before it stay added.
		Iterator<BaseMessage> iterator = this.messages.iterator();
		while (iterator.hasNext()) {
			BaseMessage baseMessage = iterator.next();
			this.owner.activity.messageList.add(baseMessage);
		}
		// Only one notify runs, after the whole batch, not one per message.
		this.owner.activity.messageAdapter.notifyDataSetChanged();
		this.owner.activity.handler
				.postDelayed(this.owner.activity.scrollRunnable, 100L);
	}
}
