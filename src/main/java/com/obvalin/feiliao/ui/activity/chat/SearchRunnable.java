/*
 * Shared debounce target for BuddySearchTextWatcher. setKeyword must be called before run. Each
 * run starts a new BuddySearchThread with the keyword stored at that moment.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class SearchRunnable implements Runnable {
	SearchRunnable(GroupChatSelectFeiliaoBuddyActivity activity){
		this.activity = activity;
	}
	
	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}
	
	@Override
	public void run() {
		BuddySearchThread searchThread = new BuddySearchThread(activity,keyword);
		searchThread.start();
	}
	
	String keyword;
	final GroupChatSelectFeiliaoBuddyActivity activity;
}
