/*
 * Puts the play icon back on the content view and passes its voice time view and the stored
 * position to CardContentView.setVoiceTime. VoicePlayListener posts it when playback stops.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.felio.R;

final class VoiceIconResetRunnable implements Runnable {
    final VoicePlayListener listener;
    private final int position;

    VoiceIconResetRunnable(VoicePlayListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void run() {
        this.listener.contentView.voiceIcon.setImageResource(R.drawable.icon_voice_mood_play);
        CardContentView cardContentView = this.listener.contentView;
        CardContentView.setVoiceTime(this.listener.contentView.voiceTime, this.position);
    }
}
