/*
 * Switches the nearby screen between list and grid, judged by which one is currently visible. It
 * stores the choice under AROUND_LIST, swaps the title icon, and ends with refreshViews so an
 * empty layout gives way to the hint. When neither is visible, as when HideListRunnable hid both,
 * only refreshViews runs.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.view.View;
import android.widget.ImageView;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.felio.R;

final class ViewToggleClickListener implements View.OnClickListener {
    private final ImageView toggleIcon;
    final NearbyActivity activity;

    ViewToggleClickListener(NearbyActivity activity, ImageView toggleIcon) {
        this.activity = activity;
        this.toggleIcon = toggleIcon;
    }

    public final void onClick(View v) {
        if (this.activity.listView.getVisibility() == View.VISIBLE) {
            // Saved first, since refreshViews below reads the preference to decide what to show.
            AroundPrefs.saveBoolean("AROUND_LIST", false);
            this.activity.listView.setVisibility(View.GONE);
            this.activity.gridPanel.setVisibility(View.VISIBLE);
            this.activity.getGridAdapter().getCount();
            this.toggleIcon.setBackgroundResource(R.drawable.title_around_listview);
            // Reattaching the adapter makes the grid rebuild its cells from the current list.
            this.activity.gridView.setAdapter(activity.getGridAdapter());
            CrashReporter.getInstance().recordCrash(22004);
        } else if (this.activity.gridView.getVisibility() == View.VISIBLE) {
            AroundPrefs.saveBoolean("AROUND_LIST", true);
            this.activity.listView.setVisibility(View.VISIBLE);
            this.activity.gridPanel.setVisibility(View.GONE);
            // The footer goes back only while sharing and only if absent, the same duplicate guard
            // FooterUpdateRunnable uses.
            if (this.activity.sharing && this.activity.listView.getFooterViewsCount() == 0) {
                this.activity.listView.addFooterView(this.activity.footerView);
            }
            this.toggleIcon.setBackgroundResource(R.drawable.title_around_gridview);
            CrashReporter.getInstance().recordCrash(22005);
        }
        // Runs after either branch, so the hint replaces a layout whose adapter is empty.
        this.activity.refreshViews();
    }
}
