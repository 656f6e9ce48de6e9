/*
 * Runs on the handler after an HD download completes. It puts the full image into that page's
 * image view and hides the page's progress bar and size text. All three lists are indexed by the
 * same page position as the download.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.View;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;

/**
 * 高清头像下载完成。更新显示
 */
final class HdImageUpdater implements Runnable {

    final HdDownloadCallback callback;
    private final int position;
    private final PortraitImageLoader portrait;

    HdImageUpdater(HdDownloadCallback callback, int position, PortraitImageLoader portrait) {
        this.callback = callback;
        this.position = position;
        this.portrait = portrait;
    }

    @Override
    public final void run() {
        callback.task.activity.portraitList.get(position).setImageBitmap(portrait.getFullImage());
        callback.task.activity.progressBarList.get(position).setVisibility(View.GONE);
        callback.task.activity.sizeTextList.get(position).setVisibility(View.GONE);
    }
}
