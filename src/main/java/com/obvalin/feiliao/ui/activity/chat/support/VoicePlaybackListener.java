package com.obvalin.feiliao.ui.activity.chat.support;

import com.obvalin.feiliao.utils.media.voice.VoicePlayer;

/**
 * Listens for voice player state changes (start, stop, error).
 */
final class VoicePlaybackListener implements com.obvalin.feiliao.utils.media.voice.VoicePlaybackListener {
    final ChatSupportManager owner;

    VoicePlaybackListener(ChatSupportManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        // The player is reset after the animation stops. If the next voice was pending,
        // recognition resets at once; otherwise resetRecognitionTask runs 1000 ms later.
        ChatSupportManager.stopAnimation(this.owner);
        VoicePlayer.getInstance().stop();
        if (this.owner.isPlayingNext) {
            this.owner.resetRecognition();
        } else {
            this.owner.handler.postDelayed(this.owner.resetRecognitionTask, 1000);
        }
        // Cleared on every stop.
        this.owner.isPlayingNext = false;
    }

    @Override
    public final void onError() {
        // On error, a voice tapped meanwhile starts after 260 ms.
        this.owner.handler.postDelayed(this.owner.flushPendingTask, 260);
    }
}
