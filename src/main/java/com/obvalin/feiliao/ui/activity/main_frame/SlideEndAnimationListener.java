/*
 * After an animation ends, pins mainContainer at the stored target left edge with its current
 * width and height, then clears the animation.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.view.animation.Animation;

final class SlideEndAnimationListener implements Animation.AnimationListener {
    final MainContainerActivity activity;
    private final float targetLeft;

    SlideEndAnimationListener(MainContainerActivity ctx, float f) {
        activity = ctx;
        targetLeft = f;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        float left = targetLeft;
        // For example, a target of 864.7 with a width of 1080 gives layout(864, 0, 1944, height),
        // because the float is truncated before the width is added.
        activity.mainContainer.layout((int) left, 0, (int) left + activity.mainContainer.getWidth(), activity.mainContainer.getHeight() + 0);
        activity.mainContainer.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
