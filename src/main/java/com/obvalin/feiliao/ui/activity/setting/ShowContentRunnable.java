/*
 * Runs on the UI thread after a failed download. It hides the download panel and shows the
 * download button again.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

final class ShowContentRunnable implements Runnable {
    final UpdateDownloadCallback outer;

    ShowContentRunnable(UpdateDownloadCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.outer.downloadPanel.setVisibility(View.GONE);
        outer.outer.downloadButton.setVisibility(View.VISIBLE);
    }
}
