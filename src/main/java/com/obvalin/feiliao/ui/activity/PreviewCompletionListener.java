/*
 * When preview playback finishes, this puts the play icon back on the PreviewVideoActivity's
 * playButton so the user can start playback again.
 */
package com.obvalin.feiliao.ui.activity;

import android.media.MediaPlayer;

import com.obvalin.felio.R;

final class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {
    final PreviewVideoActivity activity;

    PreviewCompletionListener(PreviewVideoActivity previewActivity) {
        activity = previewActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        activity.playButton.setImageResource(R.drawable.video_play);
    }
}
