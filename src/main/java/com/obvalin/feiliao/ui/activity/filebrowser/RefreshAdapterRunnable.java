/*
 * Tells the cloud list adapter that its data changed, so the list view redraws its rows when this
 * runs.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class RefreshAdapterRunnable implements Runnable {
    final SelectPicturesActivity activity;

    RefreshAdapterRunnable(SelectPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.listAdapter.notifyDataSetChanged();
    }
}
