/*
 * Loads the recorded video's thumbnail off the UI thread and sets it as the background of the
 * activity's thumbnailView.
 */
package com.obvalin.feiliao.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

final class ThumbnailTask extends AsyncTask {
    final VideoRecordActivity activity;

    ThumbnailTask(VideoRecordActivity videoRecordActivity) {
        activity = videoRecordActivity;
    }

    private Bitmap loadThumbnail() {
        Bitmap bitmap = null;
        // Polls up to five times, 500 ms apart, which is about 2.5 s at most. getThumbnail returns
        // null while no media-store row matches fileName, so an early attempt can come back empty.
        for (int i = 0; i < 5 && bitmap == null; i++) {
            try {
                Thread.sleep(500L);
                bitmap = activity.getThumbnail();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadThumbnail();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        // If every attempt returns null, the view is left unchanged.
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            activity.thumbnailView.setBackgroundDrawable(drawable);
        }
    }
}
