package com.obvalin.feiliao.ui.extview.chat_view;

import com.obvalin.felio.R;

/**
 * Runnable posted when a download finishes; it sets the success text, then showInstalling replaces
 * it with the installing text and disables the button.
 */
final class DownloadCompletedTask implements Runnable
{
    final GifDownloadListener listener;

    DownloadCompletedTask(GifDownloadListener gifDownloadListener)
    {
        listener = gifDownloadListener;
    }

    @Override
    public final void run()
    {
        listener.panel.stateView.setText(R.string.emoticon_download_success);
        listener.panel.showInstalling();
    }
}
