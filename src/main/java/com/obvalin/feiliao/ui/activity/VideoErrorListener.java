/*
 * On a playback error, this sets completed and runs the activity's stopRecording. It shows a toast
 * when the file at videoPath is missing, and returns true so that no completion callback follows.
 */
package com.obvalin.feiliao.ui.activity;

import android.media.MediaPlayer;

import com.obvalin.feiliao.utils.system.ToastUtils;

import java.io.File;

final class VideoErrorListener implements android.media.MediaPlayer.OnErrorListener {
    final VideoRecordActivity activity;

    VideoErrorListener(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        activity.completed = true;
        activity.stopRecording();
        if (!new File(VideoRecordActivity.videoPath).exists()) {
            ToastUtils.showLongText("file not exist!");
        }
        return true;
    }
}
