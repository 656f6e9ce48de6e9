/*
 * When playback of the recorded video ends, this returns the screen to the record-complete state,
 * which resets the play button to its play icon.
 */
package com.obvalin.feiliao.ui.activity;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoRecordActivity activity;

    VideoCompletionListener(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        activity.setStatus(RecordStatus.STATUS_RECORDCOMPLETE);
    }
}
