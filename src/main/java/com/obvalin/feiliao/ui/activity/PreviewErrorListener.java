/*
 * Handles MediaPlayer errors during preview. It shows a toast when the recorded file is set but
 * missing on disk, then restores the play icon.
 */
package com.obvalin.feiliao.ui.activity;

import android.media.MediaPlayer;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class PreviewErrorListener implements android.media.MediaPlayer.OnErrorListener {
    final PreviewVideoActivity activity;

    PreviewErrorListener(PreviewVideoActivity previewActivity) {
        activity = previewActivity;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if (PreviewVideoActivity.recordedFile != null
                && !PreviewVideoActivity.recordedFile.exists()) {
            ToastUtils.showLongText("file not exist!");
        }
        activity.playButton.setImageResource(R.drawable.video_play);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
