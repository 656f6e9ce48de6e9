/*
 * On each click this toggles the activity's cameraId between 0 and 1 and starts a CameraOpenTask.
 * It does this only when CameraUtils reports a front camera.
 */
package com.obvalin.feiliao.ui.activity;

import android.view.View;

import com.obvalin.feiliao.utils.CameraUtils;

final class CameraSwitchListener implements View.OnClickListener {
    final VideoRecordActivity activity;

    CameraSwitchListener(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (CameraUtils.hasFrontCamera()) {
            // Any value other than 0 switches back to 0.
            if (activity.cameraId == 0) {
                activity.cameraId = 1;
                new CameraOpenTask(activity).execute(new Integer[] { 1 });
            } else {
                activity.cameraId = 0;
                new CameraOpenTask(activity).execute(new Integer[] { 0 });
            }
        }
    }
}
