/*
 * Handles a choice from the card's voice option dialog, using the signed-in user's own contact
 * from the sync manager. Choice 0 plays the current voice, choice 1 opens RecordActivity for a new
 * recording, and choice 2 starts deletion. Other indexes do nothing.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.content.Intent;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.activity.RecordActivity;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.media.voice.AmrWriter;

import java.util.ArrayList;

final class VoiceOptionListener implements ChoiceCallback {

	final CardContentView host;

	VoiceOptionListener(CardContentView host) {
		this.host = host;
	}

	@Override
	public final void onChoiceSelected(CharSequence[] desc, int which) {
		SelfContact self = AppCore.getInstance().getSyncManager().getSelfContact();
		if (which == 0) {
			CrashReporter.getInstance().recordCrash(15007);
			host.playVoice(self);
		} else if (which == 1) {
			CrashReporter.getInstance().recordCrash(15008);
			// 语音签名
			Intent intent = new Intent();
			intent.setClass(host.activity, RecordActivity.class);
			// 当用户之前录制过改变是直接载入
			if (self.hasVoiceFile()) {
				// When a recording already exists, its bytes, end value and path are passed in, so
				// the editor opens with it loaded instead of empty.
				byte[] fileData = AmrWriter.readAudioBytes(self.getRecordPath());
				// The bytes go in a one-element list because the "audioData" extra is read as a
				// list of audio chunks.
				ArrayList<byte[]> audioDatas = new ArrayList<byte[]>();
				audioDatas.add(fileData);
				intent.putExtra("audioData", audioDatas);
				intent.putExtra("audioRate", self.getEnd());
				intent.putExtra("audioPath", self.getRecordPath());
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// 启动语音编辑接口
			host.activity.startActivityForResult(intent, 7);
		} else if (which == 2) {
			CrashReporter.getInstance().recordCrash(15009);
			// Deletion reports back through DeleteVoiceCallback, which holds this listener to
			// reach the host activity.
			self.attachVoice(new DeleteVoiceCallback(this));
		}
	}
}
