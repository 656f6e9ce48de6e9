/*
 * Ends a cloud load on the UI thread: hides the progress dialog and clears isCloudLoading so a new
 * load can be started.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class CloudLoadEndRunnable implements Runnable {
    final CloudFileCallback owner;

    CloudLoadEndRunnable(CloudFileCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.hideProgressDialog();
        owner.activity.isCloudLoading = false;
    }
}
