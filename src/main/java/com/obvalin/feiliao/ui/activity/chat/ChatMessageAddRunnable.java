/*
 * Wraps one audio message so that running it hands the message to the owner's activity through
 * sendMessage, with the second argument true.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.AudioMessage;

final class ChatMessageAddRunnable implements Runnable {
	final VoiceRecordCallback owner;
	private final AudioMessage message;

	ChatMessageAddRunnable(VoiceRecordCallback owner, AudioMessage message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		this.owner.activity.sendMessage(message, true);
	}
}
