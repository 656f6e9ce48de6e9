/*
 * Runs on the create-group handler when the member list changes and redraws the member adapter.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class NotifyAdapterRunnable implements Runnable {
	  final GroupChatCreateCallback owner;
	  
	  NotifyAdapterRunnable(GroupChatCreateCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			owner.activity.memberAdapter.notifyDataSetChanged();
		}
	  
  };
