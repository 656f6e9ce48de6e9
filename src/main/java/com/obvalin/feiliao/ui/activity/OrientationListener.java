/*
 * Keeps the activity's orientation field updated with the latest device orientation in degrees.
 */
package com.obvalin.feiliao.ui.activity;

import android.content.Context;
import android.view.OrientationEventListener;

final class OrientationListener extends OrientationEventListener {
    final VideoRecordActivity activity;

    public OrientationListener(VideoRecordActivity videoRecordActivity,
            Context context) {
        super(context);
        activity = videoRecordActivity;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, so in that case the last known value
        // is kept.
        if (orientation != -1) {
            activity.orientation = orientation;
        }
    }
}
