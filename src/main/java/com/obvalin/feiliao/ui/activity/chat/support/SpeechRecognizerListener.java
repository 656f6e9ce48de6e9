/*
 * Drives the recognition queue in ChatSupportManager from the speech engine's callbacks. onResults
 * appends text to recognizeBuffer. On the final result of a whole file or of its last segment, it
 * saves the trimmed text as the head message's cover path with retries 2 and sets isRecognizing.
 * onEnd then starts the next segment, or retries once after an error, or resets and starts the
 * head of pendingVoices. A non-null recognizedTexts means the audio was split into segment files
 * walked by recognizeIndex. A null recognizedTexts means one file recognized whole.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

final class SpeechRecognizerListener implements RecognizerListener {

	final ChatSupportManager controller;

	SpeechRecognizerListener(ChatSupportManager chatSupportManager) {
		controller = chatSupportManager;
	}

	@Override
	public final void onBeginOfSpeech() {
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onEnd(SpeechError error) {
		// On error, the head message is failed once recognizeCount shows a retry has already been
		// made. Otherwise, one retry is allowed when the head's retries equals 1.
		if (error != null) {
			Logger.logErrorWithTag(ChatSupportManager.TAG, "识别 onEnd Error: " + error);

			if (controller.recognizedTexts != null) { // 已经分段的情况

				if (controller.recognizeIndex >= (controller.recognizedTexts.length - 1)) { // 最后一段出错
					if (controller.pendingVoices.size() > 0) {
						AudioMessage audio = (AudioMessage) controller.pendingVoices.get(0);
						// Retries value 3 is stored to record the failure. The popup is updated
						// only if it is still anchored on this message's id, and an id of -1 never
						// matches.
						audio.setRetries(3);
						audio.getSession().getStore().updateMessage(audio);

						int anchorIndex = audio.getId();
						if (anchorIndex != -1 && controller.speechTextPopup.getAnchorIndex() == anchorIndex) {
							controller.speechTextPopup.showResult(false, null);
						}

						// The failed head is done, so the queue advances. Reset runs first, then
						// the current head of pendingVoices is started and the flag cleared.
						controller.isRecognizing = true;
						if (controller.isRecognizing) {
							controller.resetRecognition();
							if (controller.pendingVoices.size() > 0) {
								AudioMessage pend = (AudioMessage) controller.pendingVoices.get(0);
								controller.beginRecognize(pend.getFilePath(), 0);
								controller.isRecognizing = false;
								Logger.logDebugWithTag(ChatSupportManager.TAG, "分段执行上一条失败,执行队列下一条 : " + pend.getId());
							}
						}
					}
				} else { // 完成前某段后出错，需要重来
					// Once recognizeCount is above zero, a further error fails the message instead
					// of retrying it.
					if (controller.recognizeCount > 0) { // 已经重来一次
						if (controller.pendingVoices.size() > 0) {
							AudioMessage audio = (AudioMessage) controller.pendingVoices.get(0);
							audio.setRetries(3);
							audio.getSession().getStore().updateMessage(audio);

							int anchorIndex = audio.getId();
							if (anchorIndex != -1 && controller.speechTextPopup.getAnchorIndex() == anchorIndex) {
								controller.speechTextPopup.showResult(false, null);
							}

							Logger.logDebugWithTag(ChatSupportManager.TAG, "重试第" + controller.recognizeCount + "次后失败: " + error);
							controller.isRecognizing = true;
							if (controller.isRecognizing) {
								controller.resetRecognition();
								if (controller.pendingVoices.size() > 0) {
									AudioMessage pend = (AudioMessage) controller.pendingVoices.get(0);
									controller.beginRecognize(pend.getFilePath(), 0);
									controller.isRecognizing = false;
									Logger.logDebugWithTag(ChatSupportManager.TAG, "分段执行失败,执行队列下一条: " + pend.getId());
								}
							}
						}
					} else if (controller.pendingVoices.size() > 0 && ((AudioMessage) controller.pendingVoices.get(0)).getRetries() == 1) { // 第一次完成前某段失败，重来一次
						// This runs only when the head's retries equals exactly 1. With any other
						// value, this branch starts nothing. The retry calls beginRecognize with a
						// null path and the current segment index.
						controller.recognizeCount++;
						controller.beginRecognize(null, controller.recognizeIndex);
						Logger.logDebugWithTag(ChatSupportManager.TAG, "失败后重试第" + controller.recognizeCount + "次, 识别第" + controller.recognizeIndex + "段");
					}
				}

			} else { // 单个文件识别的情况
				if (controller.recognizeCount > 0) { // 单个文件识别已经重来1次，还是失败
					if (controller.pendingVoices.size() > 0) {
						AudioMessage audio = (AudioMessage) controller.pendingVoices.get(0);
						audio.setRetries(3);
						audio.getSession().getStore().updateMessage(audio);

						int anchorIndex = audio.getId();
						if (anchorIndex != -1 && controller.speechTextPopup.getAnchorIndex() == anchorIndex) {
							controller.speechTextPopup.showResult(false, null);
						}

						// 继续队列出列
						controller.isRecognizing = true;
						if (controller.isRecognizing) {
							controller.resetRecognition();
							if (controller.pendingVoices.size() > 0) {
								AudioMessage pend = (AudioMessage) controller.pendingVoices.get(0);
								controller.beginRecognize(pend.getFilePath(), 0);
								controller.isRecognizing = false;
								Logger.logDebugWithTag(ChatSupportManager.TAG, "整个执行上一个文件失败,执行队列下一个: " + pend.getId());
							}
						}
					}
				} else if (controller.pendingVoices.size() > 0 && ((AudioMessage) controller.pendingVoices.get(0)).getRetries() == 1) { // 单个文件识别失败的情况，重来一次
					// Restarts the whole file from index 0 with a null path. The count is then
					// raised, so a second error takes the failure branch above.
					controller.beginRecognize(null, 0);
					controller.recognizeCount++;
					Logger.logDebugWithTag(ChatSupportManager.TAG, "整个文件重试一次 ");
				}
			}

		} else { // 无错误时，已经完成某一部分的识别，所以识别index加1
			// A successful segment advances recognizeIndex. After the last segment the queue advances
			// here only if onResults has already set isRecognizing; saving happens in onResults.
			if (controller.recognizedTexts != null) {
				// Example with 3 segments: after segment 0 ends, the index becomes 1 and segment 1
				// starts. After segment 2 ends, the index is 3, so nothing starts unless onResults
				// has already set isRecognizing.
				controller.recognizeIndex++;
				if (controller.recognizeIndex < controller.recognizedTexts.length) {
					controller.beginRecognize(null, controller.recognizeIndex);
					Logger.logDebugWithTag(ChatSupportManager.TAG, "onEnd 尝试第" + controller.recognizeIndex + "个");
				} else if (controller.isRecognizing) {
					controller.resetRecognition();
					if (controller.pendingVoices.size() > 0) {
						AudioMessage pend = (AudioMessage) controller.pendingVoices.get(0);
						controller.beginRecognize(pend.getFilePath(), 0);
						controller.isRecognizing = false;
						Logger.logDebugWithTag(ChatSupportManager.TAG, "无错误,分段执行下一条: " + pend.getId());
					}
				}
			} else {
				// Without segments, the queue advances only if onResults has already set
				// isRecognizing. Otherwise this callback starts nothing.
				if (controller.isRecognizing) {
					controller.resetRecognition();
					if (controller.pendingVoices.size() > 0) {
						AudioMessage pend = (AudioMessage) controller.pendingVoices.get(0);
						controller.beginRecognize(pend.getFilePath(), 0);
						controller.isRecognizing = false;
						Logger.logDebugWithTag(ChatSupportManager.TAG, "无错误,整个执行下一条: " + pend.getId());
					}
				}
			}
		}
	}

	@Override
	public final void onEndOfSpeech() {
	}

	@Override
	public final void onResults(ArrayList results, boolean islast) {
		// Every partial result is appended, across all segments, so the buffer holds the text of
		// the whole message.
		for (int i = 0; i < results.size(); i++) {
			RecognizerResult result = (RecognizerResult) results.get(i);
			Logger.logDebugWithTag(ChatSupportManager.TAG, "RecognizerListener onResults " + result.text + " #isLast# " + islast);
			controller.recognizeBuffer.append(result.text);
		}
		if (islast) {
			if (controller.recognizedTexts != null) { // 已经分段的情况
				// This is the final segment when recognizeIndex has reached length - 1, for
				// example index 2 of 3 segment files.
				if (controller.recognizeIndex >= (controller.recognizedTexts.length - 1)) {
					if (controller.pendingVoices.size() > 0) { // 完成最后一段
						AudioMessage audio = (AudioMessage) controller.pendingVoices.get(0);
						int anchorIndex = audio.getId();
						audio.setRetries(2);
						// Leading punctuation is trimmed before the text is stored as the cover
						// path and saved through the session's store.
						audio.setCoverPath(StringUtils.trimLeadingPunctuation(controller.recognizeBuffer.toString()));
						audio.getSession().getStore().updateMessage(audio);
						if (anchorIndex != -1 && controller.speechTextPopup.getAnchorIndex() == anchorIndex) {
							controller.speechTextPopup.showResult(true, audio.getCoverPath());
							controller.speechTextPopup.updateResult(controller.isLastItem, audio.getCoverPath());
						}
						// The split segment files are deleted once the final text is saved, and a
						// failed delete is only logged.
						if (!FileUtils.deleteFiles(controller.recognizedTexts)) {
							Logger.logDebugWithTag(ChatSupportManager.TAG, "delete file failed which file has been splited");
						}
						// Setting isRecognizing lets the following onEnd reset state and start the
						// next queued message.
						controller.isRecognizing = true;
					}
				} else {// 不是最后一段
					// After an intermediate segment, the popup is told of success with no text
					// yet.
					controller.speechTextPopup.showResult(true, null);
				}
			} else { // 单个文件识别的情况
				if (controller.pendingVoices.size() > 0) { // 完成单个文件识别
					AudioMessage audio = (AudioMessage) controller.pendingVoices.get(0);
					int anchorIndex = audio.getId();
					audio.setRetries(2);
					audio.setCoverPath(StringUtils.trimLeadingPunctuation(controller.recognizeBuffer.toString()));
					audio.getSession().getStore().updateMessage(audio);
					if (anchorIndex != -1 && controller.speechTextPopup.getAnchorIndex() == anchorIndex) {
						controller.speechTextPopup.showResult(true, audio.getCoverPath());
						controller.speechTextPopup.updateResult(controller.isLastItem, audio.getCoverPath());
					}
					// Same hand-off as for segments: the next onEnd uses this flag to advance the
					// queue.
					controller.isRecognizing = true;
				}
			}
		}

	}

	@Override
	public final void onVolumeChanged(int volume) {
	}
}
