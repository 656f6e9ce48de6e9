/*
 * Holds a keyword given through setKeyword and, when run, starts a new SearchThread for it; call
 * setKeyword before run, or the thread searches a null keyword.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class SearchKeywordRunnable implements Runnable {

	final ChatContactListActivity activity;

	SearchKeywordRunnable(ChatContactListActivity activity) {
        this.activity = activity;
    }

	String keyword;

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public void run() {

		SearchThread searchThread = new SearchThread(activity, keyword);
		searchThread.start();

	}
}
