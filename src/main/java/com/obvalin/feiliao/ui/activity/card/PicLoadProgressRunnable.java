/*
 * While a picture loads, updates one page's progress bar and size label, found at index in the
 * activity's progressBars and fileSizeViews lists.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvalin.felio.R;

final class PicLoadProgressRunnable implements Runnable
{
    private final int index;

    private final int progress;

    private final long total;

    final ViewPortraitActivity activity;

    PicLoadProgressRunnable(final ViewPortraitActivity activity, final int index, final int progress, final long total)
    {
        this.activity = activity;
        this.index = index;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public final void run()
    {
        ((ProgressBar) activity.progressBars.get(index)).setProgress(progress);
        // Divides by 102400, which is 100 times 1024. With total 204800 and progress 50, the label
        // shows 100KB/200KB after the loading text. Integer division drops any fraction.
        String sizeString =
                new StringBuilder().append(activity.context.getString(R.string.viewportrait_loadingpic)).append(total * progress / 102400)
                        .append("KB/").append(total / 1024).append("KB）").toString();
        ((TextView) activity.fileSizeViews.get(index)).setText(sizeString);
    }
}
