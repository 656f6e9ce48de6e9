/*
 * LRU memory store of bitmaps keyed by string whose capacity is counted in
 * ImageCache.getBitmapSize units rather than entries, so maxSize must use that same unit.
 */
package com.obvalin.feiliao.utils.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {

    final ImageCache cache;

    BitmapLruCache(final ImageCache cache, final int maxSize) {
        super(maxSize);
        this.cache = cache;
    }

    @Override
    protected final int sizeOf(final String key, final Bitmap value) {
        // INFO 获得缓存值大小
        return ImageCache.getBitmapSize(value);
    }
}
