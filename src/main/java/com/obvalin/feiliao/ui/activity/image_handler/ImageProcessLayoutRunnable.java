/*
 * Pins the description view to the bottom of its parent at full width (-1 is MATCH_PARENT, -2
 * WRAP_CONTENT). Its bottom margin equals the bottom layout's height, so it sits just above that
 * bar.
 */
package com.obvalin.feiliao.ui.activity.image_handler;

import android.widget.RelativeLayout;

final class ImageProcessLayoutRunnable
        implements Runnable {
    ImageProcessLayoutRunnable(ImageProcessorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        layoutParams.setMargins(0, 0, 0, activity.bottomLayout.getHeight());
        activity.descriptionView.setLayoutParams(layoutParams);
    }

    final ImageProcessorActivity activity;
}
