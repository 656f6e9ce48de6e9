/*
 * Drags mainContainer sideways with the finger and, when the gesture ends, picks where the drawer
 * settles. ACTION_DOWN records the raw x position, the starting left edge and whether the menu was
 * open. Each ACTION_MOVE shifts the container by the x delta, held between 0 and 80% of the screen
 * width. Release compares the position against 26.7% of the screen width.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags mainContainer sideways to reveal the menu; on release it hands the final left edge to
 * slideIn or slideOut.
 */
final class DrawerTouchListener implements View.OnTouchListener {

	final MainContainerActivity activity;
	float downX;
	int startLeft;
    boolean wasOpen;

    DrawerTouchListener(MainContainerActivity ctx) {
        activity = ctx;
    }

	@Override
	public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL: {
                // For example, with screenWidth 1080 the threshold is 288. A drawer that started
                // open at 864 and was dragged to 500 has moved 364, which is more than 288, so it
                // goes to slideIn. A drawer that started closed and was released at 200 goes to
                // slideIn; released at 300, it goes to slideOut.
                float threshold = activity.screenWidth * 0.26666668F;
                float currentLeft = activity.mainContainer.getLeft();
                float diff = Math.abs(currentLeft - startLeft);
                if (wasOpen) {
                    if (diff > threshold) {
                        activity.slideIn(currentLeft, true);
                    } else {
                        activity.slideOut(currentLeft, true);
                    }
                } else {
                    if (currentLeft < threshold) {
                        activity.slideIn(currentLeft, true);
                    } else {
                        activity.slideOut(currentLeft, true);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_DOWN:
                // The down position is truncated to a whole pixel, but later moves store the raw
                // float.
                downX = (int) e.getRawX();
                startLeft = activity.mainContainer.getLeft();
                wasOpen = activity.isMenuOpen();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = e.getRawX() - downX;
                float newLeft = activity.mainContainer.getLeft() + dx;
                float newRight = activity.mainContainer.getRight() + dx;
                int height = activity.screenHeight;
                // Whenever left is clamped, right is recomputed from the container's width so the
                // view keeps its size instead of being squeezed.
                if (newLeft < 0) {
                    newLeft = 0;
                    newRight = newLeft + activity.mainContainer.getWidth();
                }
                // With a 1080 px screen the left edge stops at 864, which matches the 80% panel
                // width NavigatePanel sets.
                if (newLeft > activity.screenWidth * 0.8f) {
                    newLeft = (int) (activity.screenWidth * 0.8f);
                    newRight = newLeft + activity.mainContainer.getWidth();
                }
                activity.mainContainer.layout((int) newLeft, 0, (int) newRight, height);
                // Resetting downX makes the next move use only the delta since this event, not the
                // total since the down event.
                downX = e.getRawX();
                return true;
            }
            default:
                // Any other action is not consumed.
                return false;
        }
	}
}
