/*
 * After a failed cloud page load, hides the footer so no further page can be requested from it,
 * closes the loading dialog, clears cloudLoaded so a later request is allowed, and shows a failure
 * toast.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import com.obvalin.felio.R;

final class LoadFailedRunnable implements Runnable {
    final FileListCallback callback;

    LoadFailedRunnable(FileListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.hideFooterView();
        this.callback.activity.dismissLoadingDialog();
        this.callback.activity.cloudLoaded = false;
        SelectPicturesActivity activity = this.callback.activity;
        SelectPicturesActivity.showToast(R.string.getFileListFailed);
    }
}
