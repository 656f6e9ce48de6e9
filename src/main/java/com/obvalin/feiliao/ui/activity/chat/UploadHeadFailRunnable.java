/*
 * Runs on the create-group activity's handler after a head upload fails: it closes the progress
 * dialog, then shows the upload failure toast.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class UploadHeadFailRunnable implements Runnable {
	  final GroupChatCreateCallback owner;
	  

	  UploadHeadFailRunnable(GroupChatCreateCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			GroupChatCreateActivity.dismissProgressDialog(owner.activity);
			ToastUtils.showShortResource(R.string.groupchat_uploadheadfail);
		}
  };
