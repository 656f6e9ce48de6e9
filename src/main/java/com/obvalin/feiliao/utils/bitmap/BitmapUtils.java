package com.obvalin.feiliao.utils.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具: decoding with memory-friendly options, scaling images a Uri points to into JPEG bytes,
 * thumbnails, and saving bitmaps to files. A Uri without a scheme is taken as a file path.
 */
public final class BitmapUtils {
    /** Bounds of a thumbnail, as the chat screens make them. */
    private static final int THUMBNAIL_SIZE = 200;

    private BitmapUtils() {
    }

    /**
     * Decode options whose pixels the system may drop and decode again under memory pressure.
     */
    public static BitmapFactory.Options getDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }

    public static Bitmap decodeBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, getDecodeOptions());
    }

    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path, getDecodeOptions());
    }

    /**
     * The image the Uri points to, scaled down to fit maxWidth x maxHeight, as JPEG of the given
     * quality; null when it cannot be read.
     */
    public static byte[] compressImage(Context context, Uri uri, int quality, int maxWidth, int maxHeight) {
        Bitmap bitmap = decodeUri(context, uri, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = scaleToFit(bitmap, maxWidth, maxHeight);
        byte[] data = toJpeg(scaled, quality);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
        return data;
    }

    /**
     * The bytes of the image the Uri points to, as stored; null when it cannot be read.
     */
    public static byte[] readImageBytes(Uri uri, Context context) {
        InputStream in = null;
        try {
            in = open(context, uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * A thumbnail of the image the Uri points to, as JPEG bytes.
     */
    public static byte[] readThumbnailBytes(Uri uri, Context context) {
        return compressImage(context, uri, 75, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    /**
     * A thumbnail-sized copy of the bitmap; null for a null bitmap.
     */
    public static Bitmap createThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return scaleToFit(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    /**
     * The bitmap scaled down to fit the screen; null for a null bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return scaleToFit(bitmap, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The bitmap as JPEG bytes at full quality.
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        return toJpeg(bitmap, 100);
    }

    /**
     * The system's small thumbnail of the video with this file name, or null.
     */
    public static Bitmap loadThumbnail(String fileName, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DISPLAY_NAME + "=?",
                new String[] { fileName }, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return MediaStore.Video.Thumbnails.getThumbnail(resolver, cursor.getLong(0),
                    MediaStore.Video.Thumbnails.MINI_KIND, getDecodeOptions());
        } finally {
            cursor.close();
        }
    }

    public static void saveBitmap(File file, Bitmap bitmap) throws IOException {
        saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Writes the bitmap at full quality; the parent directory is made when missing.
     */
    public static void saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("cannot encode " + file);
            }
        } finally {
            out.close();
        }
    }

    private static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = open(context, uri);
            BitmapFactory.decodeStream(in, null, bounds);
            close(in);
            BitmapFactory.Options options = getDecodeOptions();
            options.inSampleSize = 1;
            // Halve while the image stays at least twice the bounds, so scaling afterwards only
            // shrinks.
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            in = open(context, uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
