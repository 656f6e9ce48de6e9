/*
 * Tells the cloud list adapter its data changed so the result list redraws its rows.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class NotifyAdapterRunnable implements Runnable {
    final FileSearchActivity activity;

    NotifyAdapterRunnable(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.cloudAdapter.notifyDataSetChanged();
    }
}
