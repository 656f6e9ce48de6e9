/*
 * Shows the activity's loading dialog, creating it with the loading message on first use and
 * reusing that instance afterwards, so repeated posts show one dialog rather than several.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class ShowProgressRunnable implements Runnable {
    final SelectPicturesActivity activity;

    ShowProgressRunnable(SelectPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.loadingDialog == null)
            this.activity.loadingDialog = DialogFactory.createProgressDialog(activity, null,
                    activity.getString(R.string.filebrow_loading), true);
        this.activity.loadingDialog.show();
    }
}
