/*
 * Runs on the create-group activity's handler after a member removal fails: it closes the progress
 * dialog, then shows the removal failure toast.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class RemoveMemberFailRunnable implements Runnable {
	  final GroupChatCreateCallback owner;
	  RemoveMemberFailRunnable(GroupChatCreateCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			GroupChatCreateActivity.dismissProgressDialog(owner.activity);
			ToastUtils.showShortResource(R.string.groupchat_removememberfail);
		}
   };
