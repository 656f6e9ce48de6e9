package com.obvalin.feiliao.utils.system.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Builds a GestureDetector that classifies each scroll by its main direction and tells the
 * callback; it consumes nothing.
 */
public final class GestureDetectorHelper {
    private final Context context;
    private final GestureCallback callback;

    public GestureDetectorHelper(Context context, GestureCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public GestureDetector build() {
        return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances run from the new point back to the old one, so a positive
                // distanceY is a finger moving up.
                GestureType type;
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    type = distanceY > 0 ? GestureType.GESTURE_UP : GestureType.GESTURE_DOWN;
                } else {
                    type = distanceX > 0 ? GestureType.GESTURE_LEFT : GestureType.GESTURE_RIGHT;
                }
                callback.onGesture(type);
                return false;
            }
        });
    }
}
