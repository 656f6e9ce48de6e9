/*
 * Runs the activity's result filtering when posted, by calling the static filterResults with the
 * activity.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class StartSearchRunnable implements Runnable {

    final FileSearchActivity activity;

    StartSearchRunnable(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FileSearchActivity.filterResults(activity);
    }
}
