/*
 * Countdown that ends a video take when its time runs out. On finish it shows a toast, stops
 * recording, marks the status complete and starts a fresh ThumbnailTask, the same steps
 * RecordToggleClickListener takes on a manual stop.
 */
package com.obvalin.feiliao.ui.activity;

import android.os.CountDownTimer;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class MaxDurationTimer extends CountDownTimer {
    
    final VideoRecordActivity activity;

    MaxDurationTimer(VideoRecordActivity activity) {
        // 60000 ms total; the tick interval is longer than the total, and onTick is empty anyway.
        super(60000L, 61000L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        ToastUtils.showLongResource(R.string.videorecord_maxonemintues);

        activity.stopRecording();
        activity.setStatus(RecordStatus.STATUS_RECORDCOMPLETE);

        // Any running thumbnail task is cancelled so only the newest take produces a thumbnail.
        if (activity.thumbnailTask != null && !activity.thumbnailTask.isCancelled()) {
            activity.thumbnailTask.cancel(true);
        }

        activity.thumbnailTask = new ThumbnailTask(activity);
        activity.thumbnailTask.execute();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        
    }
}
