/*
 * Runnable posted on a download error that shows a short failure toast and puts the panel into its
 * failed state.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class DownloadErrorTask implements Runnable
{
    final GifDownloadListener listener;
    /**
     * Final and set to false in the constructor, so the check in run always passes.
     */
    private final boolean handled;

    DownloadErrorTask(GifDownloadListener gifDownloadListener)
    {
        listener = gifDownloadListener;
        handled = false;
    }

    @Override
    public final void run()
    {
        if (!handled)
        {
            listener.panel.getContext();
            ToastUtils.showShortResource(R.string.emoticon_download_failed);
            // Refreshes the size text and leaves the button unselected but clickable for a retry.
            SmileyPanelGifDownLoad.showDownloadFailed(listener.panel);
        }
    }
}
