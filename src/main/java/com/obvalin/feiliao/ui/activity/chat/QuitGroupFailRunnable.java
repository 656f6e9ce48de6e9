/*
 * Shows the quit-group failure toast. onQuitGroupFail has already closed the progress dialog
 * before posting this.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class QuitGroupFailRunnable implements Runnable {
	  final GroupChatCreateCallback owner;
	  
	  QuitGroupFailRunnable(GroupChatCreateCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			ToastUtils.showShortResource(R.string.groupchat_quitgroupfail);
		}
  };
