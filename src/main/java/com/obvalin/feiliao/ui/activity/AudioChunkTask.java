/*
 * Runnable that folds one recorded audio chunk into the shared state of the host's RecordActivity.
 * It stores the chunk, grows the byte counter, refreshes the time and size labels from a derived
 * duration, and stops recording once that duration reaches 60.
 */
package com.obvalin.feiliao.ui.activity;

import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;
import com.obvalin.feiliao.utils.misc.FileUtils;

final class AudioChunkTask implements Runnable {
    final VoiceEventListener host;
    private final byte[]     audioChunk;
    AudioChunkTask(VoiceEventListener listener, byte[] chunk) {
        this.host = listener;
        this.audioChunk = chunk;
    }

    @Override
    public final void run() {
        // Once recordingStopped is set, late chunks are dropped without being counted or stored;
        // RecordResetTask clears the flag again.
        if (!host.activity.recordingStopped) {
            host.activity.sampleCounter = host.activity.sampleCounter + audioChunk.length;
            host.activity.audioData.add(audioChunk);
            // Integer division truncates, so the duration the 60 check reads only moves in whole
            // units.
            host.activity.audioTime = OpenCoreAmr.pcmToAmrSize(host.activity.audioRate,
                    host.activity.sampleCounter) / 1000;// second

            RecordActivity.setTimeText(host.activity.timeText, host.activity.audioTime);

            // The size label is derived from audioTime rather than the byte counter, so it changes
            // in the same whole steps as the time label.
            host.activity.fileSizeText.setText(FileUtils.formatFileSize(OpenCoreAmr.amrToPcmSize(
                    host.activity.audioRate, host.activity.audioTime * 1000)));

            // recording stops at 60 seconds
            if (host.activity.audioTime >= 60) {
                RecordActivity.stopRecording(host.activity);
                // The button is left unpressed and unclickable; RecordEnableTask is what sets it
                // clickable again.
                host.activity.recordButton.setPressed(false);
                host.activity.recordButton.setClickable(false);
            }
        }
    }
}
