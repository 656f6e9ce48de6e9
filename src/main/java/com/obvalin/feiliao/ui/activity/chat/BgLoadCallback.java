/*
 * Receives background-theme events from the theme cache and hands each one to the background
 * picker's UI thread as a small Runnable. Refresh and pending-list events first dismiss the
 * progress dialog and update the network hint on the calling thread. Thumbnail, image-ready and
 * image-failed events go straight to the UI thread, each carrying the background id.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.cache.ThemeCallback;

import java.util.ArrayList;

final class BgLoadCallback implements ThemeCallback
{
    final ChatChangeBgActivity activity;

    BgLoadCallback(ChatChangeBgActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onRefresh()
    {
        activity.dismissProgressDialog();
        ChatChangeBgActivity.updateNetworkHint();
        activity.runOnUiThread(new NotifyDataRunnable(this));
    }

    @Override
    public final void onThumbReady(long id)
    {
        activity.runOnUiThread(new FileStatusRunnable(this, id));
    }

    @Override
    public final void onPendingChanged(ArrayList bgList)
    {
        activity.dismissProgressDialog();
        ChatChangeBgActivity.updateNetworkHint();
        // A null or empty pending list only clears the dialog and hint, and nothing is posted to
        // the UI thread.
        if (bgList == null || bgList.size() == 0)
        {
            return;
        }
        activity.runOnUiThread(new ListUpdateRunnable(this, bgList));
    }

    @Override
    public final void onImageReady(long bgId)
    {
        activity.runOnUiThread(new MarkDoneRunnable(this, bgId));
    }

    @Override
    public final void onImageFailed(long bgId)
    {
        activity.runOnUiThread(new MarkFailedRunnable(this, bgId));
    }
}
