/*
 * Runs after an invite succeeds, once onInviteSuccess has added the members. It closes the
 * progress dialog, redraws the adapter, and sets the count text from the adapter's count and
 * maxMembers.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.felio.R;

final class UpdateMemberCountRunnable implements Runnable {
	  final GroupChatCreateCallback owner;
	  UpdateMemberCountRunnable(GroupChatCreateCallback callback) {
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
