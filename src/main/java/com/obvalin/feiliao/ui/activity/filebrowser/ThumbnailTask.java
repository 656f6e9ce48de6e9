/*
 * Generates the thumbnail for one queued image in the background and hands the result to the grid
 * adapter; on completion it starts a new task for the next queued URI, so the pending queue is
 * worked off one image at a time.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.net.Uri;
import android.os.AsyncTask;

final class ThumbnailTask extends AsyncTask {
    final ImageAdapter adapter;
    private Uri uri = null;

    ThumbnailTask(ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The URI is kept in a field because onPostExecute needs it as the key for the result.
        this.uri = ((Uri[]) params)[0];
        return ThumbnailThread.createThumbnail(adapter.activity, this.uri);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Uri thumbnailUri = (Uri) result;
        super.onPostExecute(thumbnailUri);
        SelectPicturesActivity.gridAdapter.putThumbnail(this.uri, thumbnailUri);
        // Continue with the next queued image
        if (!adapter.pendingQueue.isEmpty()) {
            adapter.loadTask = new ThumbnailTask(adapter);
            adapter.loadTask.execute(new Uri[]{(Uri) adapter.pendingQueue.poll()});
        }
    }
}
