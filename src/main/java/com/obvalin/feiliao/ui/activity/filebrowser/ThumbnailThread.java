/*
 * Loads images of one media bucket on a worker thread and also offers a static helper that caches
 * scaled JPEG thumbnails. run creates a lock file in the app files directory and will not start
 * while that file exists or loading is set, then walks the bucket's MediaStore images newest first
 * and hands each image URI to the handler. stopLoading ends the walk at the next row, and destroy
 * also removes the lock file. handleMessage is called directly, so the handler's code runs on this
 * worker thread, not on the handler's looper.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obvalin.feiliao.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ThumbnailThread extends Thread {

    /**
     * Resolves to ThumbnailThread.lock; its presence in the files directory marks a load in
     * progress.
     */
    private static final String lockFileName = new StringBuilder(String.valueOf(ThumbnailThread.class.getSimpleName())).append(".lock").toString();
    private static final String TAG = ThumbnailThread.class.getSimpleName();
    private Handler handler;
    private String bucketName;
    private Context context;
    /**
     * Set only for the duration of a load; the row loop in loadBucketImages stops as soon as it
     * turns false.
     */
    public boolean loading = false;


    public ThumbnailThread(Context context, Handler handler, String bucketName) {
        this.context = context;
        this.handler = handler;
        this.bucketName = bucketName;
    }

    /**
     * Returns a file Uri for a cached JPEG thumbnail of uri, or null if the context is null, the
     * bitmap cannot be loaded or writing fails.
     */
    public static Uri createThumbnail(Context context, Uri uri) {
        Uri thumbnailUri = null;
        if (context != null) {
            FileCache cache = new FileCache(context);
            File cacheDir = cache.getCacheFile("creator");
            try {
                File thumbnail = new File(cacheDir, new StringBuilder(String.valueOf(uri.getLastPathSegment())).append(".jpg").toString());
                // Regenerates when the file is missing or at least 7 days old: 7 * 24 * 3600 *
                // 1000 = 604,800,000 ms.
                if ((!thumbnail.exists()) || (System.currentTimeMillis() - thumbnail.lastModified() >= 7L * 24L * 3600L * 1000L)) {

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

                    // 130 dp converted to pixels, e.g. 260 at density 2.0, used as both size
                    // bounds.
                    int thumbnailsize = (int) (130.0F * displayMetrics.density);
                    Bitmap bitmap = BitmapLoader.loadBitmap(context, uri, Integer.valueOf(thumbnailsize), Integer.valueOf(thumbnailsize), Bitmap.Config.RGB_565, false);


                    // A null bitmap writes nothing, and null is returned.
                    if (bitmap != null) {
                        OutputStream outputStream = new FileOutputStream(thumbnail);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                        outputStream.close();
                    } else {
                        return null;
                    }

                }
                thumbnailUri = Uri.fromFile(thumbnail);
            } catch (FileNotFoundException e) {
                Logger.logErrorWithThrowable(TAG, "Error : ", e);
            } catch (IOException e) {
                Logger.logErrorWithThrowable(TAG, "Error : ", e);
            }
        } else {
            Logger.logErrorWithTag(TAG, "Context is null !");
        }
        return thumbnailUri;
    }

    private void loadBucketImages() {
        String[] projection = {"bucket_display_name", "datetaken", "title", "mini_thumb_magic", "_id", "_data", "bucket_id"};
        // sqlEscapeString quotes the bucket name so quotes inside it cannot break the selection.
        String selection = new StringBuilder("bucket_display_name = ").append(DatabaseUtils.sqlEscapeString(this.bucketName)).toString();


        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "datetaken DESC");
        cursor.moveToFirst();
        while ((loading) && (!cursor.isAfterLast())) {
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(cursor.getColumnIndexOrThrow("_id")));
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("IMAGE_URI", uri.toString());
            message.setData(bundle);
            // Each message carries the image's content Uri as a string under IMAGE_URI.
            handler.handleMessage(message);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public final void deleteLockFile() {
        File file = new File(context.getFilesDir(), lockFileName);

        if (file.exists()) {
            file.delete();
        }
    }

    public final void stopLoading() {
        loading = false;
    }

    public void destroy() {
        stopLoading();
        deleteLockFile();
    }

    /**
     * Runs a load only when loading is false on this instance and no lock file exists; otherwise
     * it returns at once.
     */
    public void run() {
        // 锁文件存在时说明已有线程在加载
        if ((!loading) && (!new File(context.getFilesDir(), lockFileName).exists())) {

            File file = new File(context.getFilesDir(), lockFileName);

            try {
                OutputStream outputStream = new FileOutputStream(file);
                // A failed write is only logged; the load below still runs without a lock file.
                outputStream.write(1);
                outputStream.close();
            } catch (FileNotFoundException e) {
                Logger.logErrorWithThrowable(TAG, "Error : ", e);
            } catch (IOException e) {
                Logger.logErrorWithThrowable(TAG, "Error : ", e);
            }

            loading = true;
            loadBucketImages();
            loading = false;
            // Deleting the lock lets a later run start; destroy deletes it too when a load is
            // stopped early.
            deleteLockFile();
        }
    }
}
