/*
 * Receives download events for the update activity and turns each one into a small Runnable posted
 * with runOnUiThread, because the views those runnables change belong to the activity. Completion
 * asks whether to install, progress moves the bar, and failure or pause swap the visible panels.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.engine.DownloadCallback;

final class UpdateDownloadCallback implements DownloadCallback {
    final CheckUpdataSoftwareActivity outer;

    UpdateDownloadCallback(CheckUpdataSoftwareActivity activity) {
        this.outer = activity;
    }

    @Override
    public final void onComplete() {
        outer.runOnUiThread(new InstallPromptRunnable(this));
    }

    @Override
    public final void onProgress(int progress) {
        outer.runOnUiThread(new ProgressUpdateRunnable(this, progress));
    }

    @Override
    public final void onFailed() {
        outer.runOnUiThread(new ShowContentRunnable(this));
    }

    @Override
    public final void onPaused() {
        outer.runOnUiThread(new ShowDownloadingRunnable(this));
    }
}
