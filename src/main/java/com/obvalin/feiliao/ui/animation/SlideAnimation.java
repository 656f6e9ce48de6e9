package com.obvalin.feiliao.ui.animation;

import android.view.animation.TranslateAnimation;

/**
 * Slides a view sideways by a given distance from where it is laid out.
 */
public class SlideAnimation extends TranslateAnimation {

    /**
     * @param deltaX distance in pixels, positive to the right
     */
    public SlideAnimation(float deltaX) {
        super(0.0F, deltaX, 0.0F, 0.0F);
    }
}
