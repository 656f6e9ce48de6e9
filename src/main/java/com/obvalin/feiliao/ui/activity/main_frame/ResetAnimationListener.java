/*
 * When an animation on mainContainer ends, this puts the container back at left 0 with its size
 * unchanged, clears the animation and calls broadcastSlideBack.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.view.animation.Animation;

final class ResetAnimationListener implements Animation.AnimationListener {
    final MainContainerActivity activity;

    ResetAnimationListener(MainContainerActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A view animation only moves what is drawn, so the real layout position must be set here.
        // Without it the container would jump back when clearAnimation runs.
        activity.mainContainer.layout(0, 0, activity.mainContainer.getWidth() + 0, activity.mainContainer.getHeight() + 0);
        activity.mainContainer.clearAnimation();
        activity.broadcastSlideBack();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
