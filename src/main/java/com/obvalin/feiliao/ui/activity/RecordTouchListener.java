/*
 * Drives press-to-record. A press schedules the activity's recordRunnable on uiHandler after a
 * delay, and a release re-enables the record button and calls RecordActivity.stopRecording.
 */
package com.obvalin.feiliao.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.obvalin.feiliao.utils.misc.StorageUtils;

final class RecordTouchListener implements View.OnTouchListener {
    final RecordActivity activity;

    RecordTouchListener(RecordActivity recordActivity) {
        activity = recordActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN and action 1 is ACTION_UP. Without external storage
        // the press is dropped before any recording is scheduled.
        if (event.getAction() == 0
                && !StorageUtils.isExternalStorageAvailable()) {
            return false;
        }
        if (event.getAction() == 1) {
            activity.recordButton.setClickable(true);
            RecordActivity.stopRecording(activity);
        } else if (event.getAction() == 0) {
            // recordRunnable runs 300 ms after the press unless something removes it first.
            activity.uiHandler.postDelayed(activity.recordRunnable,
                    300L);
        }
        // Always returns false so the view keeps its own handling of the touch.
        return false;
    }
}
