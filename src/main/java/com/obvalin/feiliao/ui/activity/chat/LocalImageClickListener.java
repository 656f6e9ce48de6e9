/*
 * Click handler that hands the local-image request to ChatChangeBgActivity.pickLocalImage, after a
 * CrashReporter call like the camera option's but with its own code.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

/**
 * Records the click through CrashReporter, then calls the activity.
 */
final class LocalImageClickListener implements View.OnClickListener
{
    final ChatChangeBgActivity activity;

    LocalImageClickListener(ChatChangeBgActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        CrashReporter.getInstance().recordCrash(19003);
        activity.pickLocalImage();
    }
}
