/*
 * Download callback that turns each EmoticonTaskCallback event into a Runnable posted to the
 * panel's contentView, so the UI changes run on the UI thread whatever thread reports the event. A
 * new instance is attached by the panel on each bind or refresh, and detachListener or release
 * clears it with setCallback(null), after which no more tasks are posted for this panel.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import com.obvalin.feiliao.cache.EmoticonTaskCallback;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;

final class GifDownloadListener implements EmoticonTaskCallback
{
    final SmileyPanelGifDownLoad panel;

    GifDownloadListener(SmileyPanelGifDownLoad smileyPanelGifDownLoad)
    {
        super();
        panel = smileyPanelGifDownLoad;
    }

    @Override
    public final void onInterrupted()
    {
        panel.contentView.post(new GifDownloadFailedTask(this));
    }

    @Override
    public final void setDispatcher(EmoticonPackage emoticonPackage)
    {
        panel.contentView.post(new DownloadStateTask(this));
    }

    @Override
    public final void onUnzipResult(boolean unzipped)
    {
        // The flag is captured in the task so the UI step can pick installed or install-failed.
        panel.contentView.post(new UnzipResultTask(this, unzipped));
    }

    @Override
    public final void onPaused()
    {
        // onPaused posts SmileyDownloadFailedTask; the paused display comes from onCancelled
        // through DownloadPausedTask.
        panel.contentView.post(new SmileyDownloadFailedTask(this));
    }

    @Override
    public final void onChunkReceived()
    {
        panel.contentView.post(new DownloadProgressTask(this));
    }

    @Override
    public final void onCancelled()
    {
        panel.contentView.post(new DownloadPausedTask(this));
    }

    @Override
    public final void onCompleted()
    {
        panel.contentView.post(new DownloadCompletedTask(this));
    }

    @Override
    public final void onError(String error)
    {
        // The error and notice strings are not passed on; both tasks show the same fixed failure
        // message.
        panel.contentView.post(new DownloadErrorTask(this));
    }

    @Override
    public final void onNotice(String notice)
    {
        panel.contentView.post(new DownloadFailedNoticeTask(this));
    }
}
