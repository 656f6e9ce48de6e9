/*
 * Runs on the UI thread when a download pauses. It switches the flipper to its second child, shows
 * the download panel, hides the download button and relabels the pause button with the download
 * string.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

import com.obvalin.felio.R;

final class ShowDownloadingRunnable implements Runnable {
    final UpdateDownloadCallback outer;

    ShowDownloadingRunnable(UpdateDownloadCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.outer.flipper.setDisplayedChild(1);
        outer.outer.downloadPanel.setVisibility(View.VISIBLE);
        outer.outer.downloadButton.setVisibility(View.GONE);
        outer.outer.pauseButton.setText(R.string.download);
    }
}
