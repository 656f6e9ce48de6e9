/*
 * Searches external storage on a background thread with a filter chosen from the activity's
 * fileFilter setting, collecting matches into the activity, then on the UI thread shows them in
 * the local list and re-enables the search field with the total count as its hint.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.os.AsyncTask;
import android.os.Environment;

import com.obvalin.felio.R;

import java.io.FileFilter;

final class FileSearchTask extends AsyncTask {
    final FileSearchActivity activity;

    FileSearchTask(FileSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        FileFilter fileFilter = FileFilters.filterFor(activity.fileFilter);

        activity.collectFiles(Environment.getExternalStorageDirectory(), fileFilter);
        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {

        FileSearchActivity.markSearching(activity);
        activity.localAdapter.setFiles(activity.matchedFiles);
        activity.localAdapter.notifyDataSetChanged();
        activity.searchEdit.setHint(String.format(activity.getString(R.string.filesearch_totalsearchedfilecount), activity.matchedFiles.size()));
        activity.searchEdit.setEnabled(true);
    }
}
