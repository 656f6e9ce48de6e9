/*
 * Runs after group info changes. It copies the session's name and portrait into the header, then
 * reloads the member list.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class UpdateHeaderRunnable implements Runnable {
	  final GroupChatCreateCallback owner;
	  
	  UpdateHeaderRunnable(GroupChatCreateCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			owner.activity.topicText.setText(owner.activity.groupSession.getGroupName());
			owner.activity.avatarView.setImageBitmap(owner.activity.groupSession.getPortraitBitmap());
			owner.activity.refreshMemberList();
		}
	  
   };
