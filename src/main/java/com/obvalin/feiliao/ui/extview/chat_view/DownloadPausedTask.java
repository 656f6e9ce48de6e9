/*
 * Runnable posted when the download is cancelled; it switches the panel to the paused state on the
 * UI thread.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

final class DownloadPausedTask implements Runnable
{
    final GifDownloadListener listener;

    DownloadPausedTask(GifDownloadListener gifDownloadListener)
    {
        listener = gifDownloadListener;
    }

    @Override
    public final void run()
    {
        listener.panel.showPaused();
    }
}
