package com.obvalin.feiliao.ui.activity.filebrowser;

final class LoadDoneRunnable implements Runnable {
    final FileListCallback callback;

    LoadDoneRunnable(FileListCallback paramFileListCallback) {
        this.callback = paramFileListCallback;
    }

    @Override
    public final void run() {
        // Ends the loading state and leaves the list unchanged.
        this.callback.activity.dismissLoadingDialog();
        callback.activity.cloudLoaded = false;
    }
}
