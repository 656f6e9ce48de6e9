package com.obvalin.feiliao.ui.extview.chat_view;

import com.obvalin.feiliao.callback.EventDispatcher;

/**
 * Runnable posted with the unzip result: it dispatches through EventDispatcher with first argument
 * 41 and code 0x100003 on success or 0x100004 on failure, then shows the installed or
 * install-failed state.
 */
final class UnzipResultTask implements Runnable
{
    final GifDownloadListener listener;
    private final boolean success;

    UnzipResultTask(GifDownloadListener gifDownloadListener, boolean succeeded)
    {
        listener = gifDownloadListener;
        success = succeeded;
    }

    @Override
    public final void run()
    {
        if (success) {
            EventDispatcher.getInstance().dispatch(41, 0x100003, null);
            SmileyPanelGifDownLoad.showInstalled(listener.panel);
        } else {
            EventDispatcher.getInstance().dispatch(41, 0x100004, null);
            listener.panel.showInstallFailed();
        }
    }
}
