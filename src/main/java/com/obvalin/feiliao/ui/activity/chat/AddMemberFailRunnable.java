/*
 * Runs on the create-group activity's handler after a failed invite: it closes the progress
 * dialog, then shows the add-member failure toast.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class AddMemberFailRunnable implements Runnable {
	  final GroupChatCreateCallback owner;
	  
	  AddMemberFailRunnable(GroupChatCreateCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			GroupChatCreateActivity.dismissProgressDialog(owner.activity);
			ToastUtils.showShortResource(R.string.groupchat_addmemberfail);
		}
   };
