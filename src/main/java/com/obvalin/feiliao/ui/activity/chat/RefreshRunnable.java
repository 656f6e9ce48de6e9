/*
 * Reloads the group member list when the group changes.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class RefreshRunnable implements Runnable {
	  final GroupChatCreateCallback owner;
	  
	  RefreshRunnable(GroupChatCreateCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			owner.activity.refreshMemberList();
		}
  };
