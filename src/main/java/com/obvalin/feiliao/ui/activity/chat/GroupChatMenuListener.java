/*
 * Routes each action of the group chat input menu to the group chat activity. Photo, image, doodle
 * and video first check StorageUtils.isExternalStorageAvailable and quietly do nothing when it is
 * false; the other actions go straight through. Picking a video first opens a two-entry choice
 * dialog handled by GroupChatVideoPickListener. Text goes through the chat session to become a
 * TextMessage, and calling is refused with a toast.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;

import com.sdk.client.request.entity.FileDetail;
import com.obvalin.feiliao.datastruct.TextMessage;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.filebrowser.FileMainActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.extview.chat_view.ChatViewMenuListener;
import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class GroupChatMenuListener implements ChatViewMenuListener {
	final GroupChatActivity activity;

	GroupChatMenuListener(GroupChatActivity activity) {
		this.activity = activity;
	}

	public final void onTakePhoto() {
		if (StorageUtils.isExternalStorageAvailable()) {
			this.activity.takePhoto();
		}
	}

	public final void onPickFile() {
		Intent intent;
		intent = new Intent(this.activity, FileMainActivity.class);
		// Request code 6 tells the activity's onActivityResult that the result came from the file
		// browser.
		this.activity.startActivityForResult(intent, 6);
	}

	public final void onSendText(String id) {
		// The chat session builds the TextMessage from the entered text, and it is then sent with
		// the flag true.
		TextMessage msg = this.activity.chatSession.createTextMessage(id);
		this.activity.sendMessage(msg, true);
		// The event is recorded only after sendMessage has returned.
		CrashReporter.getInstance().recordCrash(14007);
	}

	public final void onPickImage() {
		if (StorageUtils.isExternalStorageAvailable()) {
            this.activity.pickImage();
		}
	}

	public final void onLocation() {
        this.activity.sendLocation();
	}

	public final void onDoodle() {
		if (StorageUtils.isExternalStorageAvailable()) {
            this.activity.startDoodle();
		}
	}

	public final void onMenuAction() {
		this.activity.handleMenuAction(13);
	}

	public final void onAttachmentSelected(FileDetail file) {
		this.activity.sendAttachment(file);
	}

	public final void onKiss() {
		ActivityLauncher.startKissAnimation(this.activity, false);
	}

	public final void onPickVideo() {
		if (StorageUtils.isExternalStorageAvailable()) {
			// Item order matters: GroupChatVideoPickListener treats index 0 as a local video and 1
			// as shooting a new one.
			String[] items = { this.activity.context
					.getString(R.string.groupchat_localvideo),
					this.activity.context.getString(R.string.groupchat_shootvideo) };
			DialogFactory
					.showChoiceDialog(
							this.activity,
							false,
							0,
							this.activity.context.getString(R.string.groupchat_pleasesel),
							items, 0, new GroupChatVideoPickListener(this));
		}
	}

	public final void onBusinessCard() {
		this.activity.sendBusinessCard(true, null);
	}

	public final void onCall() {
		// Group chats offer no calling; this only shows a long toast.
		ToastUtils.showLongResource(R.string.groupchat_cannotcall);
	}
}
