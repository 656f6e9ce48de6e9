/*
 * Counts left-right swings on the accelerometer's x axis and starts a shake once more than two are
 * counted. A swing counts when x rises above the threshold and the last recorded direction was not
 * positive. Example with threshold 4: readings -5, 5, -5, 5, -5, 5 inside the window count three
 * swings, and startShake is called if every slot is ready.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class ShakeSensorListener implements SensorEventListener {

    final ShakeActivity activity;

    ShakeSensorListener(ShakeActivity shakeActivity) {
        activity = shakeActivity;
    }

    @Override
    public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float x = event.values[SensorManager.DATA_X];
        if (activity.lastShakeTime == 0) {
            activity.lastShakeTime = System.currentTimeMillis();
        }
        // lastShakeTime 0 means no window is open; the first event opens one. 500 ms without a
        // counted swing clears both the count and the window.
        if ((System.currentTimeMillis() - activity.lastShakeTime) > 500) {
            activity.shakeCount = 0;
            activity.lastShakeTime = 0;
        }
        if ((x < -activity.shakeThreshold) && (activity.lastShakeDirection >= 0)) {
            activity.lastShakeDirection = -activity.shakeThreshold;
        }
        if ((x > activity.shakeThreshold) && (activity.lastShakeDirection <= 0)) {
            activity.lastShakeDirection = activity.shakeThreshold;
            activity.shakeCount++;
            activity.lastShakeTime = System.currentTimeMillis();
        }
        // If a slot is still busy, the count is kept and the next event checks again.
        if (activity.shakeCount > 2) {
            if (activity.isAllReady()) {
                activity.startShake();
                activity.shakeCount = 0;
                activity.lastShakeTime = 0;
            }
        }
    }
}
