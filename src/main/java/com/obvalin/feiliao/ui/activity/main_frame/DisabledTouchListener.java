/*
 * A touch listener that never consumes anything: onTouch always returns false, so every touch
 * falls through to the view's other handling.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.view.MotionEvent;
import android.view.View;

final class DisabledTouchListener implements View.OnTouchListener {

    final MainContainerActivity activity;
    boolean active;

    DisabledTouchListener(MainContainerActivity ctx) {
        active = false;
        activity = ctx;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        return false;
    }
}
