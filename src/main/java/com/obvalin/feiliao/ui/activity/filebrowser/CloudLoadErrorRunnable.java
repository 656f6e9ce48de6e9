/*
 * Cleans up after a failed cloud load on the UI thread by dropping the list footer, hiding the
 * progress dialog and clearing isCloudLoading.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class CloudLoadErrorRunnable implements Runnable {

    final CloudFileCallback owner;

    CloudLoadErrorRunnable(CloudFileCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.hideFooter();
        owner.activity.hideProgressDialog();
        owner.activity.isCloudLoading = false;
    }
}
