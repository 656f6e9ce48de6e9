package com.obvalin.feiliao.ui.activity;

import android.media.MediaPlayer;

import com.obvalin.felio.R;

final class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {
    final PreviewVideoActivity activity;

    PreviewCompletionListener(PreviewVideoActivity previewvideoactivity) {
        activity = previewvideoactivity;
    }

    @Override
    public final void onCompletion(MediaPlayer arg0) {
        // Restores the play icon once playback reaches the end.
        activity.playButton.setImageResource(R.drawable.video_play);
    }
}
