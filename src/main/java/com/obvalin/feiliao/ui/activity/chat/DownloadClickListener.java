/*
 * Starts a background download on click. The clicked view's tag holds the tile's index in
 * themeList. The tile is marked downloading, the matching transfer prepares its chunks, and then
 * the grid redraws.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.feiliao.datastruct.FileTransfer;
import com.obvalin.feiliao.ui.activity.chat.support.DownloadState;
import com.obvalin.feiliao.ui.activity.chat.support.EmoticonItem;

final class DownloadClickListener implements View.OnClickListener
{
    final ChatChangeBgActivity activity;

    DownloadClickListener(ChatChangeBgActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        int index = (Integer) v.getTag();
        EmoticonItem item = (EmoticonItem) activity.themeList.get(index);
        item.state = DownloadState.downloading;
        FileTransfer ft = activity.bgManager.findItem(item.itemId);
        ft.prepareChunks();
        activity.themeAdapter.notifyDataSetChanged();
    }
}
