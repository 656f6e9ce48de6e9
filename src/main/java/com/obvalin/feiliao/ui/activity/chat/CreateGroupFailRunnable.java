/*
 * Runs on the create-group activity's handler after group creation fails: it closes the progress
 * dialog, then shows the creation failure toast.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class CreateGroupFailRunnable implements Runnable {
	  final GroupChatCreateCallback owner;

		CreateGroupFailRunnable(GroupChatCreateCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			GroupChatCreateActivity.dismissProgressDialog(owner.activity);
			ToastUtils.showShortResource(R.string.groupchat_creategroupfail);

		}
  };
