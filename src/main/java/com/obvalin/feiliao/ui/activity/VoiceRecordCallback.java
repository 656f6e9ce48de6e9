/*
 * Playback listener for recorded voice in which only the stop event acts; error and start do
 * nothing. Removing volumeUpdater before posting the reset keeps queued volume updates from firing
 * after playback has ended.
 */
package com.obvalin.feiliao.ui.activity;

import com.obvalin.feiliao.utils.media.voice.VoicePlaybackListener;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;

final class VoiceRecordCallback implements VoicePlaybackListener {
    final RecordActivity activity;

    VoiceRecordCallback(RecordActivity recordActivity) {
        activity = recordActivity;
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        // Stops the player, cancels volumeUpdater, then posts the UI reset to uiHandler.
        VoicePlayer.getInstance().stop();
        activity.uiHandler.removeCallbacks(activity.volumeUpdater);
        activity.uiHandler.post(new VoiceStopRunnable(this));
    }
}
