/*
 * Reopens the camera in the background and shows its preview. doInBackground releases the
 * activity's current camera and recorder, opens a new camera and stores it on the activity.
 * onPostExecute then runs on the UI thread, binds that camera to the activity's surfaceHolder and
 * starts the preview.
 */
package com.obvalin.feiliao.ui.activity;

import android.hardware.Camera;
import android.os.AsyncTask;

import java.io.IOException;

final class CameraOpenTask extends AsyncTask {
    final VideoRecordActivity activity;

    CameraOpenTask(VideoRecordActivity videoRecordActivity) {
        activity = videoRecordActivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        activity.releaseCamera();
        activity.camera = Camera.open();
        return activity.camera;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Camera camera = (Camera) result;
        super.onPostExecute(camera);
        if (camera != null) {
            try {
                camera.setPreviewDisplay(activity.surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
        }
    }
}
