/*
 * Click handler that toggles playback of the recorded video. It pauses and returns the status to
 * complete while playing, and starts playback only if the file at the static videoPath exists;
 * otherwise it shows an error toast.
 */
package com.obvalin.feiliao.ui.activity;

import android.util.Log;
import android.view.View;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;

final class PlaybackClickListener implements View.OnClickListener {

    final VideoRecordActivity activity;

    PlaybackClickListener(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Log.i(activity.TAG, "onPlayListener");

        // When completed is true, every click only shows the error toast.
        if (!activity.completed) {
            if (activity.videoView.isPlaying()) {
                activity.setStatus(RecordStatus.STATUS_RECORDCOMPLETE);
                activity.videoView.pause();
            } else if (new File(VideoRecordActivity.videoPath).exists()) {
                // Status is set before start() so the screen shows playing state as the video
                // begins.
                activity.setStatus(RecordStatus.STATUS_PLAYING);
                activity.videoView.start();
            } else {
                ToastUtils.showLongResource(R.string.videorecord_videoerror);
            }
        } else {
            ToastUtils.showLongResource(R.string.videorecord_videoerror);
        }
    }
}
