/*
 * Shows the search activity's loading dialog, creating it with the loading text only on the first
 * run; later runs reuse the same dialog that DismissProgressRunnable hides.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class ShowSearchProgressRunnable implements Runnable {

    final FileSearchActivity activity;

    ShowSearchProgressRunnable(FileSearchActivity thisref) {
        this.activity = thisref;
    }

    public final void run() {
        if (activity.loadingDialog == null) {
            activity.loadingDialog = DialogFactory.createProgressDialog(activity, null, activity.getString(R.string.filesearch_loading), true);
        }
        activity.loadingDialog.show();
    }
}
