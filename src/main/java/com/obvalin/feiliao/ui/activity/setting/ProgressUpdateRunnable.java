/*
 * Carries one progress value from UpdateDownloadCallback.onProgress onto the UI thread and sets it
 * on the activity's progress bar.
 */
package com.obvalin.feiliao.ui.activity.setting;

final class ProgressUpdateRunnable implements Runnable {
    private final int progress;
    final UpdateDownloadCallback outer;

    ProgressUpdateRunnable(UpdateDownloadCallback outer, int progress) {
        this.outer = outer;
        this.progress = progress;
    }

    @Override
    public final void run() {
        outer.outer.progressBar.setProgress(this.progress);
    }
}
