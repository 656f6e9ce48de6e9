/*
 * Handles the two buttons of the download-finished dialog. Each handler reaches the update
 * activity through three outer references: from this callback to the runnable, then to the
 * download callback, then to the activity. OK starts installing the downloaded file, and Cancel
 * stops the download.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.feiliao.utils.system.IntentUtils;

final class InstallPromptCallback implements TitleActionListener {
    final InstallPromptRunnable outer;

    InstallPromptCallback(InstallPromptRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void onLeftClick() {
        // The file path is read from the update manager before its state is reset to 0 and the
        // activity closes.
        IntentUtils.installApk(outer.outer.outer,
                outer.outer.outer.updateManager.getFilePath());
        outer.outer.outer.updateManager.setDownloadState(0);
        outer.outer.outer.finish();
    }

    @Override
    public final void onRightClick() {
        // Only Cancel calls stopDownload; both buttons set state 0 and finish.
        outer.outer.outer.updateManager.setDownloadState(0);
        outer.outer.outer.updateManager.stopDownload();
        outer.outer.outer.finish();
    }
}
