/*
 * Handles a tap on a voice message. It finds the row's icon and duration views by message
 * direction, then takes one of three paths. It stops the tapped message if it is the one playing.
 * If another message is playing, it stops that and stores this message and its views as pending.
 * If nothing is playing, it starts playback with the icon animation. Shared playback state is kept
 * in ChatSupportManager's static currentVoiceId and its instance fields.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.felio.R;

/**
 * 语音点击监听类
 */
final class VoicePlayClickListener implements View.OnClickListener {

	final ChatSupportManager controller;

	VoicePlayClickListener(ChatSupportManager chatSupportManager) {
		controller = chatSupportManager;
	}

	@Override
	public final void onClick(View v) {
		if (!StorageUtils.isExternalStorageAvailable())
			return;

		VoicePlayer player = VoicePlayer.getInstance();

		AudioMessage message = (AudioMessage) v.getTag();
		// startPlaybackIfReady is called, and autoPlayNext is set to true, only for messages not
		// marked auto-play. Auto-play messages clear autoPlayNext.
		if (!message.isAutoPlay()) {
			message.startPlaybackIfReady();
			controller.autoPlayNext = true;
		} else {
			controller.autoPlayNext = false;
		}
		ImageView leftVoiceIcon = null;
		TextView leftVoiceText = null;

		View itemView = (View) v.getParent();
		// Direction 1 uses the right-side views and direction 2 the left-side ones. Any other
		// direction leaves both views null and goes to the cancel branch below.
		if (message.getDirection() == 1) {
			leftVoiceIcon = (ImageView) itemView.findViewById(R.id.session_item_voice_right_context_icon);
			leftVoiceText = (TextView) itemView.findViewById(R.id.session_item_voice_right_context_time);
		} else if (message.getDirection() == 2) {
			leftVoiceIcon = (ImageView) itemView.findViewById(R.id.session_item_voice_left_context_icon);
			leftVoiceText = (TextView) itemView.findViewById(R.id.session_item_voice_left_context_time);
		}
		// If either view is missing, the running animation and countdown are cancelled and the
		// animating icon is dropped.
		if (leftVoiceIcon == null || leftVoiceText == null) {
			if (controller.currentAnimation != null) {
				controller.currentAnimation.stop();
			}
			controller.handler.removeCallbacks(controller.countdown);
			ChatSupportManager.clearAnimatingIcon(controller);
			return;
		}

		if (message.getDirection() == 2) {
			// listener状态判断来判断图标显示
			controller.voiceListenIconIndex = (Integer) v.getTag(R.id.session_item_voice_left_is_listen);
		}
		// Tapping the message that is playing stops it. Setting currentVoiceId to 0 marks nothing
		// as current, and the player listener, countdown and animation are all cleared.
		if (player.isPlaying() && ChatSupportManager.currentVoiceId == message.getId()) {
			controller.isPlayingNext = true;
			ChatSupportManager.currentVoiceId = 0;
			player.stop(true);
			player.listener = null;
			controller.handler.removeCallbacks(controller.countdown);
			controller.currentAnimation.stop();
		} else if (player.isPlaying()) {
			controller.isPlayingNext = true;
			controller.pendingVoice = message;
			controller.leftVoiceIcon = leftVoiceIcon;
			controller.leftVoiceText = leftVoiceText;
			player.stop(true);
		} else {
			ChatSupportManager.playWithAnimation(controller, message, leftVoiceIcon, leftVoiceText);
		}

	}

}
