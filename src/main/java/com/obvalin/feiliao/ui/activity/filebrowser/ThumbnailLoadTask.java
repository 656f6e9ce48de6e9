/*
 * Decodes one image in the background for the preview dialog. doInBackground loads the first URI
 * through BitmapLoader, logging and returning null on IOException. onPostExecute then runs on the
 * UI thread, stores the bitmap on the activity, removes dialog 1 and shows dialog 0 only when a
 * bitmap was decoded.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

final class ThumbnailLoadTask extends AsyncTask {
    final SelectPicturesActivity activity;

    ThumbnailLoadTask(SelectPicturesActivity activity) {
        this.activity = activity;
    }

    private Bitmap loadBitmap(Uri[] uris) {
        Bitmap result = null;
        try {
            result = BitmapLoader.loadBitmap(this.activity.getApplicationContext(),
                    uris[0]);
        } catch (IOException e) {
            Log.e(SelectPicturesActivity.TAG, "Error : ", e);
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadBitmap((Uri[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        this.activity.currentBitmap = bitmap;

        this.activity.removeDialog(1);

        if (this.activity.currentBitmap != null)
            this.activity.showDialog(0);
    }
}
