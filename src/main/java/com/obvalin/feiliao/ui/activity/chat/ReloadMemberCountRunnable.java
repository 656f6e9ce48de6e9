/*
 * Runs after a member is removed. It closes the progress dialog, redraws the member adapter, and
 * sets the count text from the adapter's current count and maxMembers.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.felio.R;

final class ReloadMemberCountRunnable implements Runnable {
		  final GroupChatCreateCallback owner;
		  
		  ReloadMemberCountRunnable(GroupChatCreateCallback callback) {
				owner = callback;
			}
			@Override
			public void run() {
				GroupChatCreateActivity.dismissProgressDialog(owner.activity);
				owner.activity.memberAdapter.notifyDataSetChanged();
				owner.activity.memberCountText.setText(owner.activity.getString(R.string.chat_group_member_number,
						owner.activity.memberAdapter.getCount(), String.valueOf(GroupChatCreateActivity.maxMembers)));
			}
			
   };
