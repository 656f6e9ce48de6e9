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

/**
 * Routes chat menu actions to the group chat screen.
 */
final class GroupChatMenuListener implements ChatViewMenuListener {
	final GroupChatActivity activity;

	GroupChatMenuListener(GroupChatActivity activity) {
		this.activity = activity;
	}

	public final void onAudioCallClicked() {
		// Storage-dependent actions silently do nothing when external storage is unavailable.
		if (StorageUtils.isExternalStorageAvailable()) {
			this.activity.startAudio();
		}
	}

	public final void onFileBrowseClicked() {
		Intent intent;
		intent = new Intent(this.activity, FileMainActivity.class);
		// The result comes back to the activity's onActivityResult with request code 6.
		this.activity.startActivityForResult(intent, 6);
	}

	public final void onStickerSent(String id) {
		// The sticker id becomes the message content, sent through the normal send path.
		TextMessage msg = this.activity.chatSession.createMessage(id);
		this.activity.sendMessage(msg, true);
		CrashReporter.getInstance().recordCrash(14007);
	}

	public final void onMapClicked() {
		if (StorageUtils.isExternalStorageAvailable()) {
            this.activity.openMap();
		}
	}

	public final void onLocationClicked() {
        this.activity.sendLocation();
	}

	public final void onVideoClicked() {
		if (StorageUtils.isExternalStorageAvailable()) {
            this.activity.startVideo();
		}
	}

	public final void onShareClicked() {
		// 13 is passed through to the share flow unchanged.
		this.activity.startShare(13);
	}

	public final void onMediaChosen(FileDetail file) {
		this.activity.sendMedia(file);
	}

	public final void onContactCardClicked() {
		ActivityLauncher.startBuddyRecommendCard(this.activity, false);
	}

	public final void onVideoPickerRequested() {
		if (StorageUtils.isExternalStorageAvailable()) {
			// Order matters: index 0 is local video and 1 is shooting, matching the switch in
			// GroupChatVideoPickListener.
			String[] items = { this.activity.context
					.getString(R.string.groupchat_localvideo),
					this.activity.context.getString(R.string.groupchat_shootvideo) };
			// The dialog is not cancelable and item 0 is preselected.
			DialogFactory
					.showChoiceDialog(
							this.activity,
							false,
							0,
							this.activity.context.getString(R.string.groupchat_pleasesel),
							items, 0, new GroupChatVideoPickListener(this));
		}
	}

	public final void onRefreshRequested() {
		this.activity.refresh(true, null);
	}

	public final void onCallUnavailable() {
		ToastUtils.showLongResource(R.string.groupchat_cannotcall);
	}
}
