/*
 * Dismisses the search activity's loading dialog if one was created, keeping the instance so
 * ShowSearchProgressRunnable can show it again.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class DismissProgressRunnable implements Runnable {

    final FileSearchActivity activity;

    DismissProgressRunnable(FileSearchActivity thisref) {
        this.activity = thisref;
    }

    public final void run() {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }
}
