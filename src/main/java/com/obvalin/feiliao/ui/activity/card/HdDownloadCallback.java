/*
 * Receives transfer events for one HD portrait download in ViewStarPortraitActivity, keyed by page
 * position. It clears the activity's busy flag for that position on failure or completion, so
 * HdDownloadTask can start again. Progress goes to notifyLoaded. Completion posts an
 * HdImageUpdater to the activity's handler, because views must change on the main thread.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.datastruct.TransferListener;
import com.obvalin.feiliao.utils.Logger;

/**
 * 高清头像组
 */
final class HdDownloadCallback implements TransferListener {

    final HdDownloadTask task;
    private final int position;

    private final PortraitImageLoader portrait;

    HdDownloadCallback(HdDownloadTask task, int position, PortraitImageLoader portrait) {
        this.task = task;
        this.position = position;
        this.portrait = portrait;
    }

    @Override
    public final void onStateChanged(boolean success, long timestamp) {
        // A failed fetch clears the flag too, so the page can fetch again.
        if (!success) {
            task.activity.loadedFlags[position] = false;
        }
    }

    @Override
    public final void onComplete() {
        // The flag is cleared before the update is posted, so a later run for this position is no
        // longer skipped.
        task.activity.loadedFlags[position] = false;
        Logger.logDebugWithTag(ViewStarPortraitActivity.TAG, "download HD is = true");

        // 需要在主线程中运行
        task.activity.handler.post(new HdImageUpdater(this, position, portrait));
    }

    /**
     * The loader's totalSize is passed along so the progress text can show sizes in KB.
     */
    @Override
    public final void onProgress(int donePercent) {
        task.activity.notifyLoaded(position, donePercent, portrait.totalSize);
    }
}
