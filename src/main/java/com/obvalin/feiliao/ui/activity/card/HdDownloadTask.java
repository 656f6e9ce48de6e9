/*
 * Starts the HD portrait download for one page of ViewStarPortraitActivity, unless one is already
 * running. loadedFlags[position] acts as the busy flag: it is set here and cleared by
 * HdDownloadCallback on failure or completion.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.utils.Logger;

/**
 * 高清头像组。下载高清头像并显示
 */
final class HdDownloadTask implements Runnable {

    final ViewStarPortraitActivity activity;
    private final int position;
    private final PortraitImageLoader portrait;

    HdDownloadTask(ViewStarPortraitActivity activity, int position, PortraitImageLoader portrait) {
        this.activity = activity;
        this.position = position;
        this.portrait = portrait;
    }

    @Override
    public final void run() {
        // Skips while the flag is set, since a download for this position is still in progress.
        if (activity.loadedFlags[position]) {
            Logger.logInfoWithTag(ViewStarPortraitActivity.TAG, "HDPortrait: " + portrait.portraitId + "is downloading!!!");
            return;
        }
        Logger.logInfoWithTag(ViewStarPortraitActivity.TAG, "HDPortrait: " + portrait.portraitId + " start download!");
        // The flag and the new listener are set before resumeOrFetch, so the callback is attached
        // before any transfer event can arrive.
        activity.loadedFlags[position] = true;
        portrait.setListener(new HdDownloadCallback(this, position, portrait));
        portrait.resumeOrFetch();
    }
}
