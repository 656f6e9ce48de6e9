/*
 * Shows the confirm dialog asking whether to install the finished download. It is posted to the UI
 * thread by UpdateDownloadCallback.onComplete, and InstallPromptCallback handles its OK and Cancel
 * buttons.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class InstallPromptRunnable implements Runnable {
    final UpdateDownloadCallback outer;

    InstallPromptRunnable(UpdateDownloadCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        DialogFactory.showCustomConfirmDialog(outer.outer,
                outer.outer.getString(R.string.updatasoftware_downloadfinish),
                outer.outer.getString(R.string.updatasoftware_isinstall),
                outer.outer.getString(R.string.ok), outer.outer.getString(R.string.cancel),
                new InstallPromptCallback(this));
    }
}
