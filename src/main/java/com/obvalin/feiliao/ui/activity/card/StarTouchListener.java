/*
 * Passes touches on the activity's viewPager to its gestureDetector. It returns false so the pager
 * still handles them, and it ignores touches on any other view.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.MotionEvent;
import android.view.View;

final class StarTouchListener implements View.OnTouchListener {

    final ViewStarPortraitActivity activity;

    StarTouchListener(ViewStarPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view.equals(activity.viewPager)) {
            activity.gestureDetector.onTouchEvent(event);
        }
        return false;
    }

}
