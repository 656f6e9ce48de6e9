/*
 * Runnable that resets the shared recording state before a new voice take.
 */
package com.obvalin.feiliao.ui.activity;

import android.view.View;

final class RecordResetTask implements Runnable {
    final VoiceEventListener host;

    RecordResetTask(VoiceEventListener listener) {
        this.host = listener;
    }

    @Override
    public final void run() {
        // Clearing the flag lets AudioChunkTask accept chunks again; the counter and stored chunks
        // are zeroed so the new time and size start from nothing.
        host.activity.recordingStopped = false;
        host.activity.audioTime = 0;
        host.activity.audioData.clear();
        host.activity.sampleCounter = 0;

        // The time label may have been hidden by an earlier step; it is shown again before being
        // reset.
        if (host.activity.timeText.getVisibility() == View.INVISIBLE) {
            host.activity.timeText.setVisibility(View.VISIBLE);
        }

        host.activity.timeText.setText("00:00");
        host.activity.fileSizeText.setText("0K");
    }
}
