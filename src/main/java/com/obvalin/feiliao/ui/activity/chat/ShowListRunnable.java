package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class ShowListRunnable implements Runnable {
	  final SearchThread2 owner;
	  
	  ShowListRunnable(SearchThread2 thread) {
			owner = thread;
		}
		@Override
		public void run() {
			// Letter navigation is hidden during search. The blank-text path shows it again.
			owner.activity.letterNavigateView.setVisibility(View.INVISIBLE);
			GroupChatSelectFeiliaoBuddyActivity.refreshContacts(owner.activity);
		}
		
   };
