/*
 * Moves voice recorder callbacks onto RecordActivity's UI thread. Each event wraps this listener
 * in a task and passes it to runOnUiThread. onProgress first stores the progress in the static
 * RecordActivity.recordCount.
 */
package com.obvalin.feiliao.ui.activity;

import com.obvalin.feiliao.utils.media.voice.VoiceDataListener;

final class VoiceEventListener implements VoiceDataListener {
    final RecordActivity activity;

    VoiceEventListener(RecordActivity recordActivity) {
        activity = recordActivity;
    }

    @Override
    public final void onData(byte[] pcm, int length) {
        activity.runOnUiThread(new AudioChunkTask(this, pcm));
    }

    @Override
    public final void onProgress(int progress) {
        RecordActivity.recordCount = progress;
        activity.runOnUiThread(new RecordRetryTask(this));
    }

    @Override
    public final void onStart() {
        activity.runOnUiThread(new RecordResetTask(this));
    }

    @Override
    public final void onStop() {
        activity.runOnUiThread(new RecordStoppedRunnable(this));
    }
}
