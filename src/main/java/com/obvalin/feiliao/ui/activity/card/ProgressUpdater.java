/*
 * Updates one HD page's progress bar and size text in ViewStarPortraitActivity, using the
 * percentage and total byte count passed in.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.felio.R;

/**
 * 高清头像租。 更新下载进度条
 */
final class ProgressUpdater implements Runnable {

    final ViewStarPortraitActivity activity;
    private final int position;
    private final int progress;
    private final long total;

    ProgressUpdater(ViewStarPortraitActivity activity, int position, int progress, long total) {
        this.activity = activity;
        this.position = position;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public final void run() {
        activity.progressBarList.get(position).setProgress(progress);
        // Sizes are shown in whole KB using long integer division: a total of 204800 at 50 gives
        // 204800*50/100/1024 = 100, so the text reads 100KB/200KB.
        String loadingText = new StringBuilder(activity.context.getString(R.string.viewportrait_loadingpic))
                .append(total * progress / 100 / 1024).append("KB/")
                .append(total / 1024).append("KB）").toString();
        activity.sizeTextList.get(position).setText(loadingText);
    }
}
