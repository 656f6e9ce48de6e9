/*
 * Gesture listener for ViewPortraitActivity whose only override reports each confirmed single tap
 * as handled and takes no other action.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ViewPortraitActivity activity;

    SingleTapGestureListener(ViewPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}
