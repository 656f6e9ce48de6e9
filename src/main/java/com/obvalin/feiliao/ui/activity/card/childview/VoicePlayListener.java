/*
 * Playback listener that acts only on stop. It first removes pending posts of voicePlayerTimer
 * from the content view's handler, so no more timer ticks run, then posts the icon reset with its
 * position. Start and error do nothing.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.utils.media.voice.VoicePlaybackListener;

final class VoicePlayListener implements VoicePlaybackListener {
    final CardContentView contentView;
    private final int position;

    VoicePlayListener(CardContentView contentView, int position) {
        this.contentView = contentView;
        this.position = position;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        this.contentView.handler.removeCallbacks(this.contentView.voicePlayerTimer);
        this.contentView.handler.post(new VoiceIconResetRunnable(this, this.position));
    }

    @Override
    public final void onError() {
    }
}
