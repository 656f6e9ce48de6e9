/*
 * Forwards paging events from the media pager to SelectPicturesActivity by wrapping each one in a
 * matching Runnable passed to runOnUiThread, so the runnables, which touch views and adapters, run
 * on the UI thread whichever thread reports the event.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import com.obvalin.feiliao.cache.PageListener;

import java.util.List;

final class FileListCallback implements PageListener {
    final SelectPicturesActivity activity;

    FileListCallback(SelectPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged() {
        this.activity.runOnUiThread(new LoadDoneRunnable(this));
    }

    @Override
    public final void onPageLoaded(List list) {
        this.activity.runOnUiThread(new ListLoadedRunnable(this, list));
    }

    @Override
    public final void onLoadFailed() {
        this.activity.runOnUiThread(new LoadFailedRunnable(this));
    }
}
