package com.obvalin.feiliao.ui.activity.chat;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the image shows the control panel, or hides it when it is shown.
 */
final class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ViewImageActivity activity;

    ImageGestureListener(ViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.activity.controlPanel.getVisibility() == View.VISIBLE) {
            this.activity.hideControls(true, false);
        } else {
            ViewImageActivity.showControlPanel(this.activity);
        }
        return true;
    }
}
