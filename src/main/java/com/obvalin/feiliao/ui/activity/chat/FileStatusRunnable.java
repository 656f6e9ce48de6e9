/*
 * Reconciles one background's tile with its transfer on the UI thread after a thumbnail is ready.
 * If a tile exists and a transfer exists, the tile is marked done when the saved file is on disk
 * and not downloaded otherwise. In the other cases a new tile is built through createThemeItem
 * from the manager's lookup and appended only when the result is non-null.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.FileTransfer;
import com.obvalin.feiliao.ui.activity.chat.support.DownloadState;
import com.obvalin.feiliao.ui.activity.chat.support.EmoticonItem;

import java.io.File;

final class FileStatusRunnable implements Runnable
{
    final BgLoadCallback callback;
    private final long bgId;

    FileStatusRunnable(BgLoadCallback callback, long bgId)
    {
        this.callback = callback;
        this.bgId = bgId;
    }

    public final void run()
    {
        EmoticonItem ei = callback.activity.findThemeById(bgId);
        if (null != ei)
        {
            FileTransfer ft = callback.activity.bgManager.findItem(bgId);
            if (null != ft)
            {
                File file = new File(ft.getSavePath());
                // The file's presence decides the state, so a transfer whose saved file is gone
                // sends its tile back to not downloaded.
                if(file.exists())
                {
                    ei.state = DownloadState.done;
                }else
                {
                    ei.state = DownloadState.noneDownload;                    
                }
                callback.activity.themeAdapter.notifyDataSetChanged();
            }
            else
            {
                EmoticonItem item = ChatChangeBgActivity.createThemeItem(callback.activity.bgManager.findItem(bgId));
                if (item != null)
                {
                    callback.activity.themeList.add(item);
                    callback.activity.themeAdapter.notifyDataSetChanged();
                }
            }
        }
        else
        {
            FileTransfer ft = callback.activity.bgManager.findItem(bgId);
            EmoticonItem item = ChatChangeBgActivity.createThemeItem(ft);
            if (item != null)
            {
                callback.activity.themeList.add(item);
                callback.activity.themeAdapter.notifyDataSetChanged();
            }
        }
    }
}
