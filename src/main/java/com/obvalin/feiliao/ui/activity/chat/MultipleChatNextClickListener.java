/*
 * Handles the next button in multiple chat. It records code 4001 through CrashReporter, then
 * switches the activity to send mode.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

final class MultipleChatNextClickListener implements View.OnClickListener {
	
	MultipleChatNextClickListener(MultipleChatActivity activity){	
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		CrashReporter.getInstance().recordCrash(4001);
		activity.showSendMode();
	}
	final MultipleChatActivity activity;
}
