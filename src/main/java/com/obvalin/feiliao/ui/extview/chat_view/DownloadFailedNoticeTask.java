/*
 * Runnable posted for a downloader notice; it shows the same short failure toast and failed state
 * as the error task, re-enabling the button and refreshing the size text.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class DownloadFailedNoticeTask implements Runnable
{
    final GifDownloadListener listener;

    DownloadFailedNoticeTask(GifDownloadListener gifDownloadListener)
    {
        listener = gifDownloadListener;
    }

    @Override
    public final void run()
    {
        listener.panel.getContext();
        ToastUtils.showShortResource(R.string.emoticon_download_failed);
        SmileyPanelGifDownLoad.showDownloadFailed(listener.panel);
    }
}
