/*
 * Runnable that calls notifyDataSetChanged on the owner activity's message adapter, a call Android
 * expects on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class ChatRefreshRunnable implements Runnable {
	final VoiceRecordCallback owner;

	ChatRefreshRunnable(VoiceRecordCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.activity.messageAdapter.notifyDataSetChanged();
	}
}
