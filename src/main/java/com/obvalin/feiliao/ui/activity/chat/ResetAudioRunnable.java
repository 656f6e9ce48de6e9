/*
 * Resets the voice-recording state held by VoiceRecordCallback's activity. recordLength is zeroed
 * in every case. The recording views are reset only while the voice dialog exists and is showing.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.felio.R;

final class ResetAudioRunnable implements Runnable {
	  final VoiceRecordCallback owner;
	 
	  ResetAudioRunnable(VoiceRecordCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			owner.activity.recordLength = 0;

			// When the voice dialog is visible, the panel and timer are shown, the icon is hidden,
			// the time reads "00:00", the flow reads "0.00KB", and updateAudioInfo is called.
			if (((BaseChatActivity)owner.activity).voiceDialog != null && ((BaseChatActivity)owner.activity).voiceDialog.isShowing()) {
				((BaseChatActivity)owner.activity).recordPanel.setVisibility(View.VISIBLE);
				((BaseChatActivity)owner.activity).recordIcon.setVisibility(View.GONE);
				((BaseChatActivity)owner.activity).timeView.setVisibility(View.VISIBLE);
				((BaseChatActivity)owner.activity).timeView.setText("00:00");
				((BaseChatActivity)owner.activity).flowView.setText(owner.activity.getString(R.string.chat_audio_flow, "0.00KB"));
				((BaseChatActivity)owner.activity).updateAudioInfo();
			}
		}
	  
 };
