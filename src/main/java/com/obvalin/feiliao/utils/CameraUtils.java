/*
 * Tells whether the device has a front-facing camera, asking the legacy Camera API about each
 * camera index in turn.
 */
package com.obvalin.feiliao.utils;

import android.hardware.Camera;

/**
 * Camera checks.
 */
public final class CameraUtils {
    private CameraUtils() {
    }

    public static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        // Zero cameras, or none facing the front, end here with false.
        return false;
    }
}
