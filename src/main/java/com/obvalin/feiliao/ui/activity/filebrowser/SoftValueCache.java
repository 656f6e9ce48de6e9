/*
 * Caches values behind soft references in an LruMap, so the garbage collector may drop a value and
 * get then returns null as for a missing key. put ignores null keys or values, and map access is
 * synchronized on the cache.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public final class SoftValueCache {
    int maxSize;
    private int size = 0;
    private LinkedHashMap map;

    public SoftValueCache() {
        this(100);
    }

    public SoftValueCache(int capacity) {
        // A non-positive capacity gives maxSize 1000; the LruMap gets capacity * 0.75 truncated,
        // 75 for the default 100.
        maxSize = capacity <= 0 ? 1000 : capacity;
        map = new LruMap(this, (int) (capacity * 0.75D));
    }

    public final Object get(Object key) {
        if (key == null) {
            return null;
        }

        SoftReference softReference;

        synchronized (this) {
            softReference = (SoftReference) map.get(key);
            if (softReference == null) {
                map.remove(key);
                size -= 1;
                return null;
            }
        }
        return softReference.get();
    }


    public final void put(Object key, Object value) {
        if ((key != null) && (value != null)) {
            synchronized (this) {
                map.put(key, new SoftReference(value));
                size++;
            }
        }
    }
}
