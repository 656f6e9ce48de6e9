/*
 * Started by SearchRunnable. Off the UI thread, it switches the activity to search mode and stores
 * the keyword. It then posts ShowListRunnable to the UI thread, which redraws the list using those
 * fields.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.contact_list.ContactListMode;

public final class BuddySearchThread extends Thread {

	public BuddySearchThread(GroupChatSelectFeiliaoBuddyActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public void run() {
		CrashReporter.getInstance().recordCrash(11001);
		activity.listMode = ContactListMode.Search;
		activity.searchKeyword = keyword;
		activity.runOnUiThread(new ShowListRunnable(this));
	}

	String keyword;
	final GroupChatSelectFeiliaoBuddyActivity activity;
}
