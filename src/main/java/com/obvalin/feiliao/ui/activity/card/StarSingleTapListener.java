/*
 * Gesture listener for ViewStarPortraitActivity whose only override reports each confirmed single
 * tap as handled and does nothing else.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class StarSingleTapListener extends GestureDetector.SimpleOnGestureListener {

    final ViewStarPortraitActivity activity;

    StarSingleTapListener(ViewStarPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}
