/*
 * Receives paging events for cloud file loads and hands each one to the UI thread as a small
 * runnable that holds this callback, so those runnables reach the activity through its activity
 * field.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import com.obvalin.feiliao.cache.PageListener;

import java.util.List;

final class CloudFileCallback implements PageListener {
    final FileSearchActivity activity;

    CloudFileCallback(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged() {
        activity.runOnUiThread(new CloudLoadEndRunnable(this));
    }

    @Override
    public final void onPageLoaded(List list) {
        activity.runOnUiThread(new CloudFilesLoadedRunnable(this, list));
    }

    @Override
    public final void onLoadFailed() {
        activity.runOnUiThread(new CloudLoadErrorRunnable(this));
    }
}
