/*
 * Runs after a theme upload succeeds. It closes the progress dialog and shows pendingTheme as the
 * group topic.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class SetTitleRunnable implements Runnable {
	  final GroupChatCreateCallback owner;
	  
	  SetTitleRunnable(GroupChatCreateCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			GroupChatCreateActivity.dismissProgressDialog(owner.activity);
			owner.activity.topicText.setText(owner.activity.pendingTheme);
		}
  };
