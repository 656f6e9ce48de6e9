/*
 * Restores the voice screen after playback stops. It puts the play icon back on micImage and
 * rewrites timeText from the activity's audioTime.
 */
package com.obvalin.feiliao.ui.activity;

import com.obvalin.felio.R;

final class VoiceStopRunnable implements Runnable {
    final VoiceRecordCallback callback;

    VoiceStopRunnable(VoiceRecordCallback voiceRecordCallback) {
        callback = voiceRecordCallback;
    }

    @Override
    public final void run() {
        callback.activity.micImage
                .setImageResource(R.drawable.sound_play_button_icon);
        RecordActivity
                .setTimeText(callback.activity.timeText, callback.activity.audioTime);
    }
}
