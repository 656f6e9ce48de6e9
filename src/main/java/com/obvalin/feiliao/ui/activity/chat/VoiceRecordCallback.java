/*
 * Turns voice-recorder events into a chat voice message. onStart resets timing and buffers, and
 * onProgress forwards the level. Each onData chunk updates the elapsed whole seconds and is
 * written or buffered. onStop sets the final duration, posts list refreshes and fires the
 * completion callback. List types 1 and 2 create the message on the first chunk; type 3 builds it
 * in onStop from the buffered chunks.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Context;

import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.MultiChatSession;
import com.obvalin.feiliao.utils.media.voice.VoiceDataListener;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class VoiceRecordCallback implements VoiceDataListener {

	final BaseChatActivity activity;

	/**
	 * Stays false until the first onData chunk of a take, which tells onStop whether any audio
	 * arrived.
	 */
	private boolean recording;

	/**
	 * Wall-clock milliseconds at the start of the current take; onData subtracts it to get the
	 * duration.
	 */
	private long startTime;

	VoiceRecordCallback(BaseChatActivity activity) {
        super();
		this.activity = activity;
	}

	@Override
	public void onStart() {
        activity.voiceActive = true;
        startTime = System.currentTimeMillis();
        recording = false;
        // Clearing here drops chunks left over from the previous take before new ones are
        // buffered.
        activity.pendingChunks.clear();
        activity.handler.post(new ResetAudioRunnable(this));
	}

	@Override
	public void onProgress(int level) {
		// Forwards the input level under code 22; onData reports elapsed seconds under code 21.
		BaseChatActivity.notifyRecordState(activity, 22, level);
	}

	@Override
	public void onData(byte[] value, int type) {
		// startTime is set in onStart. recordSeconds rounds up to whole seconds: 2300 ms gives 2 +
		// 1 = 3, while 2000 ms gives exactly 2.
		long stopTime = System.currentTimeMillis();
        long duration = stopTime - startTime;
        activity.recordSeconds = (int) (duration / 1000);
        if ((duration % 1000) > 0) {
        	activity.recordSeconds++;
        }

		ChatMessageList currentList = activity.getCurrentList();
		// The first chunk of a take creates the message object, for list types 1 and 2 only.
		if (!recording) {
			recording = true;
			if (currentList.getType() == 1) {
            	activity.currentAudio = ((ChatSession)currentList).createVoiceMessage(activity.targetId);
            } else if (currentList.getType() == 2) {
            	activity.currentAudio = ((GroupSession)currentList).createVoiceMessage(activity.targetId);
            }
			if (activity.currentAudio != null) {
				if (currentList.getType() != 3) {
					// playbackDuration is static, so the value is shared by every
					// BaseChatActivity.
					BaseChatActivity.playbackDuration = activity.currentAudio.getDuration();
					activity.handler.post(new ChatRefreshTask(this));
				}
			}
		}
		
        if (activity.currentAudio != null) {
			// With streaming on, each chunk goes straight into the message; otherwise it waits in
			// pendingChunks.
			if (activity.streamingEnabled) {
				activity.currentAudio.writeChunk(value);
			} else {
				activity.pendingChunks.add(value);
			}
		}
        
        // Type 3 lists buffer chunks for the message built in onStop.
        if (currentList.getType() == 3) {
        	activity.pendingChunks.add(value);
		}
        // After every chunk, the rounded-up seconds are reported under code 21.
        BaseChatActivity.notifyRecordState(activity, 21, activity.recordSeconds);
	}

	@Override
	public void onStop() {
        // The recording UI is reset first, whether or not any audio arrived.
        BaseChatActivity.resetRecordingUi(activity);
        activity.voiceActive = false;
        // recording turns true only after the first chunk in onData; without one a hint toast is
        // shown instead of finishing a message.
        if (!recording) {
            Context context = activity.context;
            ToastUtils.showShortResource(R.string.chat_audio_time_hint);
        } else {
            if (activity.currentAudio != null) {
                // Streaming is turned off when the take ends, so the next take buffers its chunks
                // unless something turns streaming back on.
                if (activity.streamingEnabled) {
                    activity.currentAudio.stopPlayer();
                    activity.streamingEnabled = false;
                }
                // recordSeconds keeps the value from the last onData chunk, for example 3 for a
                // 2300 ms take.
                activity.currentAudio.setDuration(activity.recordSeconds);
                activity.handler.post(new ChatRefreshRunnable(this));
                recording = false;
            }

            // For type 3, the message is built now from every buffered chunk and addressed to
            // targetId.
            if (activity.getCurrentList().getType() == 3) {
                AudioMessage audioMessage = ((MultiChatSession) activity.getCurrentList()).createVoiceMessage(activity.targetId, activity.pendingChunks);
                audioMessage.setDuration(activity.recordSeconds);

                if (audioMessage != null)
                    activity.handler.post(new ChatMessageAddRunnable(this, audioMessage));
            }

            // The completion callback runs last, after the refresh posts are queued.
            if (activity.completionCallback != null) {
                ChatRecordCompletion completion = activity.completionCallback;
                AudioMessage audio = activity.currentAudio;
                completion.onCompleted();
            }
        }
	}
}
