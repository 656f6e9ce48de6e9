/*
 * Runs on the UI thread after BuddySearchThread sets search mode. It hides letter navigation and
 * reloads contacts in that mode.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class ShowListRunnable implements Runnable {
	  final BuddySearchThread owner;
	  
	  ShowListRunnable(BuddySearchThread thread) {
			owner = thread;
		}
		@Override
		public void run() {
			owner.activity.letterNavigateView.setVisibility(View.INVISIBLE);
			GroupChatSelectFeiliaoBuddyActivity.refreshContacts(owner.activity);
		}
		
   };
