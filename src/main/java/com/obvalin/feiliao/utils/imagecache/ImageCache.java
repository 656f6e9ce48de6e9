package com.obvalin.feiliao.utils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvalin.feiliao.paths.AppPaths;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Two-level cache of loaded images by tag: bitmaps in memory, bounded by ImageConfig's memory
 * size, and JPEG copies on the card in the account directory, in the DiskCache folder of the
 * image mode.
 */
public final class ImageCache {
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private final Context context;
    private final ImageConfig config;
    private final BitmapLruCache memory;

    public ImageCache(Context context) {
        this.context = context;
        this.config = new ImageConfig(context);
        this.memory = new BitmapLruCache(this, (int) config.maxMemorySize);
    }

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public Bitmap getFromMemory(String tag) {
        return tag == null ? null : memory.get(tag);
    }

    /** Null empties the memory. */
    public void removeFromMemory(String tag) {
        if (tag == null) {
            memory.evictAll();
        } else {
            memory.remove(tag);
        }
    }

    public void putInMemory(String tag, Bitmap bitmap) {
        if (tag != null && bitmap != null) {
            memory.put(tag, bitmap);
        }
    }

    /**
     * The card copy for the tag, or null when there is none.
     */
    public Bitmap loadBitmap(String tag, int mode) {
        File file = cacheFile(tag, mode);
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Keeps the bitmap in memory and writes its card copy.
     */
    public void putBitmap(String tag, int mode, Bitmap bitmap) {
        putInMemory(tag, bitmap);
        DiskCache disk = diskCache();
        if (disk == null || tag == null || bitmap == null) {
            return;
        }
        CacheFile cacheFile = disk.getFile(tag, mode);
        OutputStream out = null;
        try {
            File file = cacheFile.getFile();
            if (file == null) {
                return;
            }
            file.getParentFile().mkdirs();
            out = cacheFile.openOutputStream();
            bitmap.compress(config.compressFormat, config.quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File cacheFile(String tag, int mode) {
        DiskCache disk = diskCache();
        return disk == null || tag == null ? null : disk.getFile(tag, mode).getFile();
    }

    /**
     * Null until an account directory is set.
     */
    private DiskCache diskCache() {
        if (AppPaths.accountDir == null) {
            return null;
        }
        return DiskCache.getInstance(new File(AppPaths.accountDir), context.getCacheDir());
    }
}
