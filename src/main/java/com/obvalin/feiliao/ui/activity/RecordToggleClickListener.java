/*
 * Click handler for the record button that switches a video take on or off by status. From normal
 * it sets recording and calls startRecording(true); from recording or rerecording it stops, marks
 * the take complete and starts a new ThumbnailTask. Clicks in any other status do nothing.
 */
package com.obvalin.feiliao.ui.activity;

import android.view.View;

final class RecordToggleClickListener implements View.OnClickListener {
    
    final VideoRecordActivity activity;

    RecordToggleClickListener(VideoRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.status == RecordStatus.STATUS_NORMAL) {
            if (!activity.prepared) {
                activity.setStatus(RecordStatus.STATUS_RECORDING);
                activity.startRecording(true);
            } else {
                activity.setStatus(RecordStatus.STATUS_RECORDING);
                activity.startRecording(true);
            }
        } else if (activity.status == RecordStatus.STATUS_RECORDING
                || activity.status == RecordStatus.STATUS_RERECORDING) {
            // Recording is stopped before the status changes, so the thumbnail task runs on a
            // finished take.
            activity.stopRecording();
            activity.setStatus(RecordStatus.STATUS_RECORDCOMPLETE);

            // Only one thumbnail task should run; an earlier one that is still live is cancelled
            // first.
            if (activity.thumbnailTask != null && !activity.thumbnailTask.isCancelled()) {
                activity.thumbnailTask.cancel(true);
            }

            activity.thumbnailTask = new ThumbnailTask(activity);
            activity.thumbnailTask.execute();
        }
    }
}
