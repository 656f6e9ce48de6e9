/*
 * Background thread that switches the contact list into search mode with its query, posts
 * SearchFinishRunnable to rebuild the list on the UI thread, then calls showSearchResults.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.contact_list.ContactListMode;

public final class SearchThread extends Thread {

    final ChatContactListActivity activity;

    String query;

	public SearchThread(ChatContactListActivity activity, String query) {
        this.activity = activity;
		this.query = query;
	}

	@Override
	public void run() {
		CrashReporter.getInstance().recordCrash(11001);

		activity.listMode = ContactListMode.Search;
        activity.searchKeyword = query;
        // Mode and keyword are set before the post, so SearchFinishRunnable sees the new values.
        activity.runOnUiThread(new SearchFinishRunnable(this));
        activity.showSearchResults();
	}
}
