/*
 * Starts or rejoins the portrait load at one position of ViewPortraitActivity. Nothing happens if
 * the full image is already there and no load is running.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;

/**
 * 查看头像页面用到的功能组件
 */
final class PortraitLoadTask implements Runnable {

    final ViewPortraitActivity activity;
    private final int position;

    PortraitLoadTask(ViewPortraitActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        PortraitImageLoader portrait = activity.contact.getPortraitAt(position);
        // A new PortraitLoadCallback replaces the listener in both cases, so progress from a
        // running load reaches this page's views.
        if ((portrait.getFullImage() == null) || portrait.loading) {
            portrait.setListener(new PortraitLoadCallback(activity, portrait, position));
            // A load already in progress is not restarted; only its current progress is shown
            // right away.
            if (!portrait.loading) {
                portrait.resumeOrFetch();
            }
            else {   //对正在下载的圈子头像显示当前进度
                activity.postProgress(position, portrait.progress, portrait.totalSize);
            }
        }
    }
}
