package com.obvalin.feiliao.utils.imagecache;

import android.graphics.Bitmap;

final class BitmapLruCache extends android.support.v4.c.c {

    final ImageCache cache;

    /**
     * maxSize goes to the superclass, and each entry's size is counted by
     * ImageCache.getBitmapSize.
     */
    BitmapLruCache(final ImageCache cache, final int maxSize) {
        super(maxSize);
        this.cache = cache;
    }

    @Override
    protected final int c(final Object paramV) {
        // INFO 获得缓存值大小
        return ImageCache.getBitmapSize((Bitmap) paramV);
    }
}
