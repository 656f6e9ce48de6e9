/*
 * Passes touches on viewFlowPortrait to the activity's gesture detector.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.MotionEvent;
import android.view.View;

final class ViewPortraitTouchListener implements View.OnTouchListener
{
    final ViewPortraitActivity activity;

    ViewPortraitTouchListener(final ViewPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (v.equals(activity.viewFlowPortrait))
        {
            activity.gestureDetector.onTouchEvent(event);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // itself.
        return false;
    }
}
