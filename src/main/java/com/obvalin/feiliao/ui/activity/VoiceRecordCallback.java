package com.obvalin.feiliao.ui.activity;

import com.obvalin.feiliao.utils.media.voice.VoicePlaybackListener;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;

final class VoiceRecordCallback implements VoicePlaybackListener {
    final RecordActivity activity;

    VoiceRecordCallback(RecordActivity recordActivity) {
        activity = recordActivity;
    }

    /**
     * Errors and start events are ignored.
     */
    @Override
    public final void onError() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        // Stops the player, cancels volumeUpdater, then posts the UI reset to handler2.
        VoicePlayer.getInstance().stop();
        activity.handler2.removeCallbacks(activity.volumeUpdater);
        activity.handler2.post(new VoiceStopRunnable(this));
    }
}
