/*
 * Hides the ad panel with View.GONE (8), removing it from the layout; it must run on the UI
 * thread.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class ChatNavigateHideBackgroundRunnable implements Runnable {
    final ChatNavigateActivity activity;

	ChatNavigateHideBackgroundRunnable(ChatNavigateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
        activity.adLayout.setVisibility(8);
    }
}
