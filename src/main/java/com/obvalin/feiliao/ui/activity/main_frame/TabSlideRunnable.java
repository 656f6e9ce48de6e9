/*
 * Wraps a navPanel.startAnimation call on the tab controller, with the animation fixed at
 * construction, so it can be handed off as a Runnable.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.view.animation.Animation;

final class TabSlideRunnable implements Runnable {
    final MainTabController tabController;
    private final Animation animation;

    TabSlideRunnable(MainTabController controller, Animation anim) {
        tabController = controller;
        animation = anim;
    }

    @Override
    public void run() {
        tabController.navPanel.startAnimation(animation);
    }
}
