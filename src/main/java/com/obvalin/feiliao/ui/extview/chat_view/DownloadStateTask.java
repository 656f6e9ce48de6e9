/*
 * Runnable posted when the downloader dispatches the package; it shows the waiting text for status
 * 1 and the downloading text for any other status.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import com.obvalin.felio.R;

final class DownloadStateTask implements Runnable
{
    final GifDownloadListener listener;

    DownloadStateTask(GifDownloadListener gifDownloadListener)
    {
        listener = gifDownloadListener;
    }

    @Override
    public final void run()
    {
        // Status is read when the task runs on the UI thread, not when it was posted.
        if (listener.panel.emoticonPackage.getStatus() == 1) {
            listener.panel.stateView.setText(R.string.emoticon_download_wait);
        } else {
            listener.panel.stateView.setText(R.string.emoticon_downloading);
        }
    }
}
