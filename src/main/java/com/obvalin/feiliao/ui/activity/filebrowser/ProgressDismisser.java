/*
 * Closes the activity's loading dialog if one exists; it stays null until ShowProgressRunnable
 * first creates it, and that case is skipped.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class ProgressDismisser implements Runnable {
    final SelectPicturesActivity activity;

    ProgressDismisser(SelectPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.loadingDialog != null)
            this.activity.loadingDialog.dismiss();
    }
}
