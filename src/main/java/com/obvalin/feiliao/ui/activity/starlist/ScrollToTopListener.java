/*
 * Tapping the title scrolls the star list to its first row, position 0, which counts any header
 * rows.
 */
package com.obvalin.feiliao.ui.activity.starlist;

import android.view.View;

final class ScrollToTopListener implements View.OnClickListener {
    final StarListActivity activity;

    ScrollToTopListener(StarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 列表回到顶部
        activity.listView.setSelection(0);
    }
}
