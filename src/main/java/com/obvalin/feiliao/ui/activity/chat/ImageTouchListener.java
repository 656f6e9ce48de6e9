/*
 * Touch handler for ViewImageActivity's image view that first offers every event to the gesture
 * detector, then pans with one finger and pinch-zooms with two. lastX, lastY and lastDistance
 * carry the previous pointer state between events. Each change edits the view's image matrix
 * directly and turns off the activity's auto-fit before redrawing.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the image with one finger and zooms it with two, between the size that fits the view and
 * four times the bitmap size. Taps go to the gesture detector.
 */
final class ImageTouchListener implements View.OnTouchListener {
    private static final float MAX_SCALE = 4.0f;

    final ViewImageActivity activity;

    private final int bitmapWidth;

    private final int bitmapHeight;

    private final GestureDetector gestureDetector;

    private float lastX;

    private float lastY;

    private float lastDistance;

    ImageTouchListener(ViewImageActivity activity, int bitmapWidth, int bitmapHeight, GestureDetector gestureDetector) {
        this.activity = activity;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.gestureDetector = gestureDetector;
    }

    /**
     * Straight-line distance between the first two pointers; it is only called once a second
     * pointer is down or the count is at least two.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's return value is ignored, and this method always returns true, so the view
        // consumes every event.
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }
        ImageView imageView = this.activity.imageView;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.activity.isDragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.lastDistance = distance(event);
                this.activity.isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastDistance is reset to zero on any up or cancel, so a pinch runs only after a
                // second finger has gone down in the current gesture.
                if (event.getPointerCount() >= 2 && this.lastDistance > 0) {
                    float newDistance = distance(event);
                    Matrix matrix = imageView.getImageMatrix();
                    float current = ViewImageActivity.getMatrixScale(matrix);
                    float fit = Math.min((float) imageView.getWidth() / this.bitmapWidth,
                            (float) imageView.getHeight() / this.bitmapHeight);
                    float factor = newDistance / this.lastDistance;
                    // The lower bound is min(fit, 1): a 2000×1000 bitmap in a 1000×800 view gives
                    // fit = min(0.5, 0.8) = 0.5, so zoom ranges from 0.5 to 4. A small bitmap
                    // whose fit would be 2.0 stops at 1.0 instead.
                    float target = Math.max(Math.min(current * factor, MAX_SCALE), Math.min(fit, 1.0f));
                    // Scaling by target/current around the view centre puts the matrix exactly at
                    // target; for example, current 2.0 and target 3.0 give postScale 1.5.
                    matrix.postScale(target / current, target / current, imageView.getWidth() / 2,
                            imageView.getHeight() / 2);
                    this.lastDistance = newDistance;
                    this.activity.scale = target;
                    ViewImageActivity.disableAutoFit(this.activity);
                    this.activity.centerImage();
                    imageView.invalidate();
                } else if (this.activity.isDragging) {
                    this.activity.translateImage(event.getX() - this.lastX, event.getY() - this.lastY);
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    ViewImageActivity.disableAutoFit(this.activity);
                    imageView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Any lifted finger ends both drag and pinch, and the remaining finger does not
                // pan until a new ACTION_DOWN sets isDragging again.
                this.activity.isDragging = false;
                this.lastDistance = 0;
                break;
            default:
                break;
        }
        return true;
    }
}
