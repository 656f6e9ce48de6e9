package com.obvalin.feiliao.utils.imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image Loader configuration
 */
public final class ImageConfig {

    // cache parameters
    public int maxDiskSize; // default 5M

    public long maxMemorySize; // default 1000M

    public String cacheName;

    public Bitmap.CompressFormat compressFormat;
    public int quality;
    public boolean memoryCacheEnabled;
    public boolean diskCacheEnabled;
    public boolean clearOnStart;

    // File prefix
    public String filePrefix;

    public int memoryClass;

    public ImageConfig(final Context context) {
        super();
        // set memory parameters
        this.maxDiskSize = 1024 * 1024 * 5;
        // 1000 MB is 1048576000, which still fits in an int.
        this.maxMemorySize = 1024 * 1024 * 1000;
        this.compressFormat = ImageCache.DEFAULT_COMPRESS_FORMAT;
        this.quality = 75;
        this.memoryCacheEnabled = true;
        this.diskCacheEnabled = true;
        this.clearOnStart = false;
        this.filePrefix = "cache_";
        ActivityManager am = ((ActivityManager) context.getSystemService("activity"));

        memoryClass = am.getMemoryClass();
        // The memory cache gets an eighth of the app's memory class. The division truncates
        // first: memoryClass 64 gives 8 MB and 12 gives 1 MB.
        maxMemorySize = memoryClass / 8 * 1024 * 1024;
    }
}
