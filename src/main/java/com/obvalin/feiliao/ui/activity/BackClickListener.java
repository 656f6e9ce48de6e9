/*
 * Click handler that closes the video recording screen by finishing the VideoRecordActivity it was
 * built with.
 */
package com.obvalin.feiliao.ui.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final VideoRecordActivity activity;

    BackClickListener(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
