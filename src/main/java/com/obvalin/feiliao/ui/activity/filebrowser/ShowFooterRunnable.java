/*
 * Adds the footer to the result list on the UI thread when it has none and its adapter is a
 * FileTypeAdapter, then sets the cloud adapter on the list.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class ShowFooterRunnable implements Runnable {

    final FileSearchActivity activity;

    ShowFooterRunnable(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.resultListView.getFooterViewsCount() <= 0) {
            if (activity.resultListView.getAdapter() instanceof FileTypeAdapter) {
                activity.resultListView.addFooterView(activity.footerView);
                activity.resultListView.setAdapter(activity.cloudAdapter);
            }
        }
    }
}
