/*
 * Marks one background tile as downloaded on the UI thread once its image is ready, then redraws
 * the grid. An id with no matching tile is ignored.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.activity.chat.support.DownloadState;
import com.obvalin.feiliao.ui.activity.chat.support.EmoticonItem;

final class MarkDoneRunnable implements Runnable
{
    final BgLoadCallback callback;
    private final long bgId;

    MarkDoneRunnable(BgLoadCallback callback, long bgId)
    {
        this.callback = callback;
        this.bgId = bgId;
    }

    public final void run()
    {
        EmoticonItem ei = callback.activity.findThemeById(bgId);
        if (null != ei)
        {
            ei.state = DownloadState.done;
            callback.activity.themeAdapter.notifyDataSetChanged();
        }
    }
}
