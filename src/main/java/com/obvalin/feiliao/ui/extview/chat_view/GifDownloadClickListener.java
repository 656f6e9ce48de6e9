package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

/**
 * Download button handler whose choice rests on the button's selected flag, which showDownloading
 * and showWaiting set.
 */
final class GifDownloadClickListener implements View.OnClickListener
{
    final SmileyPanelGifDownLoad panel;

    GifDownloadClickListener(SmileyPanelGifDownLoad smileyPanelGifDownLoad)
    {
        panel = smileyPanelGifDownLoad;
    }

    @Override
    public final void onClick(View v)
    {
    	// A selected button means the task is queued or running, so the click cancels it;
    	// otherwise the task is enqueued and shows downloading for status 2, waiting for anything
    	// else.
    	if (v.isSelected()) {
            panel.downloader.cancel(panel.downloadTask);
            panel.showPaused();
        } else {
            panel.downloader.enqueue(panel.downloadTask);

            if (panel.emoticonPackage.getStatus() == 2) {
                panel.showDownloading();
            } else {
                panel.showWaiting();
            }
        }
    }
}
