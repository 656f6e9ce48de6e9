/*
 * Click handler that hands the camera request to ChatChangeBgActivity.launchCamera; it holds no
 * state of its own beyond the activity it was built with.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

/**
 * Records the click through CrashReporter, then calls the activity.
 */
final class CameraClickListener implements View.OnClickListener
{
    final ChatChangeBgActivity activity;

    CameraClickListener(ChatChangeBgActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        CrashReporter.getInstance().recordCrash(19002);
        activity.launchCamera();
    }
}
