/*
 * Runnable posted for each received chunk that moves the progress bar and size text to the
 * package's current progress.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

final class DownloadProgressTask implements Runnable
{
    final GifDownloadListener listener;

    DownloadProgressTask(GifDownloadListener gifDownloadListener)
    {
        listener = gifDownloadListener;
    }

    @Override
    public final void run()
    {
        // At or past the last chunk the bar gets the exact total, because chunk size times count
        // can exceed it, e.g. 3 × 8192 = 24576 for a 20000-byte package.
        if (listener.panel.emoticonPackage.getLocalProgressChecked() >= listener.panel.emoticonPackage.getChunkCount())
        {
            listener.panel.progressBar.setProgress((int)listener.panel.emoticonPackage.getTotalSize());
        }
        else
        {
            listener.panel.progressBar.setProgress(listener.panel.emoticonPackage.getChunkSize() * listener.panel.emoticonPackage.getLocalProgressChecked());
        }
        listener.panel.dataRatioView.setText(SmileyPanelGifDownLoad.progressText(listener.panel.emoticonPackage));
    }
}
