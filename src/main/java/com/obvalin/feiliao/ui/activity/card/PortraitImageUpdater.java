/*
 * Shows a finished portrait in ViewPortraitActivity. It sets the full image into the image view at
 * the callback's position and hides that position's progress bar and size text. Each cast assumes
 * the element at that index has that view type.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 头像更新
 */
final class PortraitImageUpdater implements Runnable {

    final PortraitLoadCallback callback;

    PortraitImageUpdater(PortraitLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((ImageView) callback.activity.imageViews.get(callback.position)).setImageBitmap(callback.portrait.getFullImage());
        ((ProgressBar) callback.activity.progressBars.get(callback.position)).setVisibility(View.GONE);
        ((TextView) callback.activity.fileSizeViews.get(callback.position)).setVisibility(View.GONE);
    }
}
