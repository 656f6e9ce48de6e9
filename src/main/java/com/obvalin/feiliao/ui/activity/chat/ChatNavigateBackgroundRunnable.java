/*
 * Shows a decoded bitmap as the ad panel's background and makes the panel visible; it changes
 * views, so it must run on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class ChatNavigateBackgroundRunnable implements Runnable {

    final ChatNavigateActivity activity;

    private final Bitmap bitmap;

    ChatNavigateBackgroundRunnable(ChatNavigateActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        activity.adLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
        // 0 is View.VISIBLE; the panel is shown only after its background is in place.
        activity.adLayout.setVisibility(0);
    }
}
