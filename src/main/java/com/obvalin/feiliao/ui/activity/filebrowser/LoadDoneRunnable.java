/*
 * On the UI thread, closes the loading dialog and clears cloudLoaded, so the footer or the source
 * choice can request cloud files again.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class LoadDoneRunnable implements Runnable {
    final FileListCallback callback;

    LoadDoneRunnable(FileListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.dismissLoadingDialog();
        callback.activity.cloudLoaded = false;
    }
}
