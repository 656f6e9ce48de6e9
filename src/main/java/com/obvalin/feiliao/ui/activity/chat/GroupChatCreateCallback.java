/*
 * Turns group-chat events into updates on GroupChatCreateActivity. Most outcomes post a Runnable
 * to activity.handler. That Runnable holds this callback and reaches the activity's fields through
 * its activity field. The other outcomes dismiss the progress dialog or finish the activity
 * directly, and some outcomes do both.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.app.Activity;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.chat.listener.ChatMessageListener;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.felio.R;

import java.util.ArrayList;

/**
 *创建群聊的回调函数
 */
final class GroupChatCreateCallback extends ChatMessageListener {

	GroupChatCreateCallback(GroupChatCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateGroupSuccess() {
		Logger.logDebugWithTag(GroupChatCreateActivity.TAG,activity.getString(R.string.groupchat_creategroupsuccess));
		GroupChatCreateActivity.dismissProgressDialog(activity);
		activity.openGroupChat();
		activity.finish();
	}

	@Override
	public void onCreateGroupFail() {
		Logger.logDebugWithTag(GroupChatCreateActivity.TAG,activity.getString(R.string.groupchat_creategroupfail));
		activity.handler.post(new CreateGroupFailRunnable(this));
	}

	@Override
	public void onGroupClosed() {
		activity.setResult(Activity.RESULT_OK, null);
		activity.finish();
	}

	@Override
	public void onQuitGroupSuccess() {
		GroupChatCreateActivity.dismissProgressDialog(activity);
		activity.setResult(Activity.RESULT_OK, null);
		activity.finish();
	}

	/**
	 * The dialog is closed here, before posting. QuitGroupFailRunnable therefore only shows the
	 * toast.
	 */
	@Override
	public void onQuitGroupFail() {
		GroupChatCreateActivity.dismissProgressDialog(activity);
		activity.handler.post(new QuitGroupFailRunnable(this));
	}

	@Override
	public void onInviteSuccess() {
		Logger.logDebugWithTag(GroupChatCreateActivity.TAG,activity.getString(R.string.groupchat_invitesuccess));
		// selectedContactIds must hold Long values at this point; the cast to ArrayList<Long>
		// relies on it. Each id is looked up through the sync manager and added to the member
		// adapter. The posted runnable then redraws the list and the member count.
		for (long id : (ArrayList<Long>) activity.selectedContactIds)
		{
			activity.memberAdapter.addMember(AppCore.getInstance().getSyncManager().findContactById(id));
		}
		
		activity.handler.post(new UpdateMemberCountRunnable(this));
	}

	@Override
	public void onInviteFail() {
		Logger.logDebugWithTag(GroupChatCreateActivity.TAG,activity.getString(R.string.groupchat_invitethemefail));
		activity.handler.post(new AddMemberFailRunnable(this));
	}

	@Override
	public void onRemoveMemberSuccess() {
		// contextMenuPosition must still hold the row chosen when the removal was requested. That
		// index is what gets removed.
		activity.memberAdapter.removeMember(activity.contextMenuPosition);
		activity.handler.post(new ReloadMemberCountRunnable(this));
	}

	@Override
	public void onRemoveMemberFail() {
		activity.handler.post(new RemoveMemberFailRunnable(this));
	}

	@Override
	public void onGroupChanged() {
		activity.handler.post(new RefreshRunnable(this));
	}

	@Override
	public void onMemberListChanged() {
		activity.handler.post(new NotifyAdapterRunnable(this));
	}

	@Override
	public void onGroupInfoChanged() {
		activity.handler.post(new UpdateHeaderRunnable(this));
	}

	@Override
	public void onUploadThemeSuccess() {
		Logger.logDebugWithTag(GroupChatCreateActivity.TAG,activity.getString(R.string.groupchat_uploadthemesuccess));
		activity.handler.post(new SetTitleRunnable(this));
	}

	/**
	 * Only the dialog is closed; no toast is shown for this failure.
	 */
	@Override
	public void onUploadThemeFail() {
		Logger.logDebugWithTag(GroupChatCreateActivity.TAG,activity.getString(R.string.groupchat_uploadthemefail));
		GroupChatCreateActivity.dismissProgressDialog(activity);
	}

	@Override
	public void onUploadHeadSuccess() {
		Logger.logDebugWithTag(GroupChatCreateActivity.TAG,activity.getString(R.string.groupchat_uploadheadsuccess));
		activity.handler.post(new ApplyHeadRunnable(this));
	}

	@Override
	public void onUploadHeadFail() {
		Logger.logDebugWithTag(GroupChatCreateActivity.TAG,activity.getString(R.string.groupchat_uploadheadfail));
		activity.handler.post(new UploadHeadFailRunnable(this));
	}
	
	final GroupChatCreateActivity activity;
	
}
