/*
 * Reacts to a bucket choice: when no load is running it empties the grid, stops any previous
 * ThumbnailThread and deletes its lock file, then starts a new thread for the chosen bucket;
 * during a load the choice goes to the activity's busy handling instead.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectedListener
        implements AdapterView.OnItemSelectedListener {
    final SelectPicturesActivity activity;

    ItemSelectedListener(SelectPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent,
                                     View view, int position, long id) {
        if (!this.activity.isLoading) {
            SelectPicturesActivity.gridAdapter.clear();
            if (SelectPicturesActivity.imageLoader != null) {
                SelectPicturesActivity.imageLoader.stopLoading();
                SelectPicturesActivity.imageLoader.deleteLockFile();
            }

            // The bucket name is picked by position from the collection's toArray order, so that
            // order must match the order shown to the user.
            SelectPicturesActivity.imageLoader = new ThumbnailThread(
                    this.activity.getApplicationContext(),
                    SelectPicturesActivity.uiHandler,
                    (String) this.activity.bucketNames.toArray()[position]);

            SelectPicturesActivity.imageLoader.start();
        } else {
            SelectPicturesActivity.handleBusySelection(this.activity);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
