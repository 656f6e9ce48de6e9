/*
 * Transfer listener for one portrait position in ViewPortraitActivity. Progress goes to
 * postProgress with the loader's total size. Completion posts a PortraitImageUpdater to the
 * activity's handler, and state changes are ignored. position and portrait are package-visible
 * because PortraitImageUpdater reads them.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.datastruct.TransferListener;

final class PortraitLoadCallback implements TransferListener {

    final ViewPortraitActivity activity;
    int position = 0;
    PortraitImageLoader portrait;

    /**
     * @param position
     *            头像所在位置
     */
    public PortraitLoadCallback(ViewPortraitActivity activity, PortraitImageLoader portrait, int position) {
        this.activity = activity;
        this.portrait = portrait;
        this.position = position;
    }

    @Override
    public final void onStateChanged(boolean success, long timestamp) {}

    @Override
    public final void onComplete() {
        // 需要在主线程中运行
        this.activity.handler.post(new PortraitImageUpdater(this));
    }

    @Override
    public final void onProgress(int donePercent) {
        activity.postProgress(position, donePercent, portrait.totalSize);
    }
}
