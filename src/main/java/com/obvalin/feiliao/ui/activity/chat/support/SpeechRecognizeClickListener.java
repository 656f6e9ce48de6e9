/*
 * Handles a tap on a voice message's speech-to-text control. It opens the shared popup at the
 * tapped view, then either shows text that was already recognized or queues the message for
 * recognition. The popup and the recognizer live on ChatSupportManager and are created on first
 * use, so later taps reuse them.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.ui.callback.ChatSupportCallback;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.felio.R;
import com.iflytek.Setting;
import com.iflytek.speech.SpeechRecognizer;

final class SpeechRecognizeClickListener implements View.OnClickListener {

	final ChatSupportManager controller;

	SpeechRecognizeClickListener(ChatSupportManager chatSupportManager) {
		controller = chatSupportManager;
	}

	@Override
	public final void onClick(View v) {
		if (!StorageUtils.isExternalStorageAvailable())
			return;

		// The tag under this id is the row position. The row counts as the last item when it
		// equals getCount() - 1, for example position 9 when there are 10 rows.
		int type = (Integer) v.getTag(R.id.session_item_voice_left_is_listen);
		controller.isLastItem = type == controller.chatAdapter.getCount() - 1 ? true : false;
		AudioMessage audioMessage = (AudioMessage) v.getTag();
		if (controller.speechTextPopup == null) {
			controller.speechTextPopup = new ChatSupportCallback(controller.chatActivity);
		}
		controller.speechTextPopup.showAt(v, controller.isLastItem);
		controller.speechTextPopup.setAnchorIndex(audioMessage.getId());
		
		Logger.logDebugWithTag(ChatSupportManager.TAG, "PopupWindow setAnchorIndex: " + audioMessage.getId());
		// Retries value 2 is what onResults stores together with the text in the cover path, so
		// saved text is shown without recognizing again.
		if (audioMessage.getRetries() == 2) {
			controller.speechTextPopup.showResult(true, audioMessage.getCoverPath());
		} else {

			((ProgressBar) (controller.speechTextPopup.getContentView().findViewById(R.id.trans_loading_progressbar))).setVisibility(View.VISIBLE);
			((TextView) (controller.speechTextPopup.getContentView().findViewById(R.id.trans_result_textview))).setVisibility(View.GONE);
			// 初始化语音识别
			if (controller.speechRecognizer == null) {
				controller.speechRecognizer = SpeechRecognizer.createRecognizer(controller.chatActivity, "appid=YOUR_APP_ID");
				Setting.showLogcat(Logger.logLevel == 0 ? true : false);
			}

			controller.enqueueRecognition(audioMessage);
		}
	}

}
