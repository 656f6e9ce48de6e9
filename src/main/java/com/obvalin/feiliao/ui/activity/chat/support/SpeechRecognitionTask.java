/*
 * Feeds one AMR voice file, or one segment of it, to the iflytek recognizer on the calling thread.
 * It opens an 8 kHz stream session with the manager's recognizerListener, picks the input file,
 * writes it in 1024-byte chunks 64 ms apart, then calls stopListening. Splitting a long file
 * stores the segment paths in recognizedTexts, so later runs without a path read the segment at
 * their index.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.text.TextUtils;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;
import com.iflytek.speech.SpeechConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs speech-to-text on an AMR voice message.
 *
 * A given file longer than 30 seconds is split first and the requested
 * segment is read; without a given file, the current split segment or the
 * pending voice message's file is read. Bytes are streamed to the iflytek
 * recognizer in 1024-byte chunks.
 */
final class SpeechRecognitionTask implements Runnable {
    final ChatSupportManager owner;
    private final String filePath;
    private final int segmentIndex;

    SpeechRecognitionTask(ChatSupportManager owner, String filePath, int segmentIndex) {
        this.owner = owner;
        this.filePath = filePath;
        this.segmentIndex = segmentIndex;
    }

    @Override
    public final void run() {
        InputStream inputStream = null;
        try {
            // Does nothing when no voice is pending; the first entry must be an AudioMessage, and
            // its file size feeds the duration check.
            if (this.owner.pendingVoices.size() > 0) {
                this.owner.speechRecognizer.setSampleRate(SpeechConfig.RATE.rate8k);
                this.owner.speechRecognizer.recognizeStream(this.owner.recognizerListener, "sms", "aue=amr;-1", null);
                AudioMessage audioMsg = (AudioMessage) this.owner.pendingVoices.get(0);
                if (this.filePath != null) {
                    // Integer division: 45300 gives 45, which is over 30, so the file is split at
                    // computeInterval's interval; 30000 gives 30, and the whole file is read.
                    int durationSeconds = OpenCoreAmr.fileToAmrSize((int) audioMsg.getFileSize(), this.filePath) / 1000;
                    if (durationSeconds > 30) {
                        this.owner.recognizedTexts = FileUtils.splitFile(this.owner.chatActivity, this.filePath, durationSeconds, ChatSupportManager.computeInterval(durationSeconds));
                        inputStream = new FileInputStream(new File(this.owner.recognizedTexts[this.segmentIndex]));
                    } else {
                        inputStream = new FileInputStream(new File(this.filePath));
                    }
                } else if (this.owner.recognizedTexts != null) {
                    inputStream = new FileInputStream(new File(this.owner.recognizedTexts[this.segmentIndex]));
                    Logger.logDebugWithTag(ChatSupportManager.TAG, new StringBuilder("\u6e90\u6587\u4ef6\u88ab\u5206\u5272\u6210 ").append(this.owner.recognizedTexts.length).append("\u4e2a,\u5f53\u524d\u8bc6\u522b\u7b2c ").append(this.segmentIndex).append("\u4e2a").toString());
                } else {
                    inputStream = new FileInputStream(new File(audioMsg.getFilePath()));
                }
                byte[] buffer = new byte[1024];
                // With 2500 bytes available, two full chunks go out (leaving 1476, then 452), the
                // loop stops, and the tail step sends the last 452.
                while (inputStream.available() > 1024) {
                    int bytesRead = inputStream.read(buffer, 0, 1024);
                    this.owner.speechRecognizer.writeAudio(buffer, 0, bytesRead);
                    Thread.sleep(64);
                }
                if (inputStream.available() > 0 && 1024 >= inputStream.available()) {
                    int bytesRead = inputStream.read(buffer, 0, inputStream.available());
                    this.owner.speechRecognizer.writeAudio(buffer, 0, bytesRead);
                }
                this.owner.speechRecognizer.stopListening();
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // A toast appears only when the exception message equals the no_sd_make_this_error
            // string; any other failure only prints its stack trace.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals(AppCore.getInstance().getString(R.string.no_sd_make_this_error))) {
                ToastUtils.showLongResourceNow(R.string.no_sd_make_this_error);
            }
        }
    }
}
