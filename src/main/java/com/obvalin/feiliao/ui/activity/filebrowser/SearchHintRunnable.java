/*
 * Pushes the matches found so far to the local list unless isSearching is true, puts their count
 * in the search hint, and schedules refreshRunnable to run two seconds later.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import com.obvalin.felio.R;

final class SearchHintRunnable implements Runnable {
    final FileSearchActivity activity;

    SearchHintRunnable(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        if (activity.isSearching) {
            return;
        }

        activity.localAdapter.setFiles(activity.matchedFiles);
        activity.localAdapter.notifyDataSetChanged();
        activity.searchEdit.setHint(String.format(activity.getString(R.string.filesearch_hassearchedfilecount), activity.matchedFiles.size()));
        activity.uiHandler.postDelayed(activity.refreshRunnable, 2000);

    }
}
