/*
 * Runs on the UI thread after a background image fails to load. It resets the matching tile to not
 * downloaded, redraws the grid and shows a short failure toast. An id with no tile is ignored, and
 * no toast appears.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.activity.chat.support.DownloadState;
import com.obvalin.feiliao.ui.activity.chat.support.EmoticonItem;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class MarkFailedRunnable implements Runnable
{
    final BgLoadCallback callback;
    private final long bgId;

    MarkFailedRunnable(BgLoadCallback callback, long bgId)
    {
        this.callback = callback;
        this.bgId = bgId;
    }

    public final void run()
    {
        EmoticonItem ei = callback.activity.findThemeById(bgId);
        if (ei != null)
        {
            ei.state = DownloadState.noneDownload;
            callback.activity.themeAdapter.notifyDataSetChanged();
            callback.activity.getBaseContext();
            ToastUtils.showShortResource(R.string.chat_change_bg_load_bg_image_fail);
        }
    }
}
