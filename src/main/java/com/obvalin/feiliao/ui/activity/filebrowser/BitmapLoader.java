package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures from content or file URIs for the file browser, subsampled to fit a size bound.
 * Pictures loaded at full size, the thumbnails the lists show, are kept in a soft cache.
 */
final class BitmapLoader {
    private static final SoftValueCache cache = new SoftValueCache();

    private BitmapLoader() {
    }

    /**
     * The picture at its own size, from the cache when it is still there.
     */
    static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        Bitmap bitmap = (Bitmap) cache.get(uri);
        if (bitmap == null) {
            bitmap = loadBitmap(context, uri, null, null, null, false);
            cache.put(uri, bitmap);
        }
        return bitmap;
    }

    /**
     * Decodes the picture with the largest power-of-two subsampling that keeps it at least as
     * large as the bound (a null bound side is not limited), in the given pixel config (null: the
     * default). With exact set, the result is then scaled to fit the bound keeping its aspect
     * ratio. Returns null when the data is not a picture.
     */
    static Bitmap loadBitmap(Context context, Uri uri, Integer maxWidth, Integer maxHeight,
            Bitmap.Config config, boolean exact) throws IOException {
        SampleSizeInfo info = measure(context, uri, maxWidth, maxHeight);
        if (config != null) {
            info.options.inPreferredConfig = config;
        }
        InputStream in = new SkippingInputStream(context.getContentResolver().openInputStream(uri));
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, info.options);
        } finally {
            in.close();
        }
        if (exact && bitmap != null
                && (bitmap.getWidth() != info.finalWidth || bitmap.getHeight() != info.finalHeight)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, info.finalWidth, info.finalHeight, true);
        }
        return bitmap;
    }

    /**
     * Reads only the picture's bounds and works out the subsampling and the size that fits the
     * bound. For example 2000x1000 into 260x260 gives inSampleSize 4 and a final size of 260x130.
     */
    private static SampleSizeInfo measure(Context context, Uri uri, Integer maxWidth, Integer maxHeight)
            throws IOException {
        SampleSizeInfo info = new SampleSizeInfo();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = new SkippingInputStream(context.getContentResolver().openInputStream(uri));
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        int boundWidth = maxWidth == null ? width : maxWidth.intValue();
        int boundHeight = maxHeight == null ? height : maxHeight.intValue();

        int sampleSize = 1;
        while (width > 0 && height > 0
                && width / (sampleSize * 2) >= boundWidth && height / (sampleSize * 2) >= boundHeight) {
            sampleSize *= 2;
        }
        info.options.inSampleSize = sampleSize;

        // The final size keeps the aspect ratio and fits inside the bound.
        float scale = Math.min(1.0F, Math.min((float) boundWidth / Math.max(width, 1),
                (float) boundHeight / Math.max(height, 1)));
        info.finalWidth = Math.max(1, Math.round(width * scale));
        info.finalHeight = Math.max(1, Math.round(height * scale));
        return info;
    }
}
