package com.obvalin.feiliao.ui.activity.chat;

/**
 * Copies the contact's current name and portrait into the header, then redraws the other views.
 */
final class UpdateHeaderRunnable implements Runnable {
	  final GroupChatCreateCallback owner;
	  
	  UpdateHeaderRunnable(GroupChatCreateCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			owner.activity.nameView.setText(owner.activity.contact.getName());
			owner.activity.portraitView.setImageBitmap(owner.activity.contact.getPortrait());
			owner.activity.refreshViews();
		}
	  
   };
