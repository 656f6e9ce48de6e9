/*
 * Removes the activity's footer view from the result list on the UI thread, but only when the list
 * has at least one footer.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class HideFooterRunnable implements Runnable {
    final FileSearchActivity activity;

    HideFooterRunnable(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.resultListView.getFooterViewsCount() > 0) {
            activity.resultListView.removeFooterView(activity.footerView);
        }
    }
}
