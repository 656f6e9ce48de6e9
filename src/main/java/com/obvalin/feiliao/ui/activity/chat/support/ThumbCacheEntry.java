/*
 * Holds one keyed bitmap in SessionAdapter's cache. Equality and hashing use the owning adapter
 * and the key but not the bitmap, and Vector.remove(Object) in recycleThumbs relies on this.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.graphics.Bitmap;

public final class ThumbCacheEntry {

    public String key = null;
    public Bitmap bitmap = null;
    final SessionAdapter owner;

    public ThumbCacheEntry(SessionAdapter abc) {
        super();
        this.owner = abc;
        this.key = null;
        this.bitmap = null;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two entries match when their owners are equal and their keys are both null or equal, so
        // two "7Thumb" entries of one adapter with different bitmaps are equal.
        boolean res = true;

        if (this == obj)
            res = true;
        if (obj == null)
            res = false;
        else {
            if (getClass() != obj.getClass())
                res = false;
            else {
                ThumbCacheEntry other = (ThumbCacheEntry) obj;
                if (!owner.equals(other.owner)) {
                    res = false;
                } else {
                    if (key == null) {
                        if (other.key != null) {
                            res = false;
                        }
                    } else {
                        if (!key.equals(other.key)) {
                            res = false;
                        }
                    }
                }
            }
        }

        return res;
    }

    @Override
    public final int hashCode() {
        final int i = 31;
        // A null key adds 0, giving 31 * (31 + owner hash).
        int result = i + owner.hashCode();
        result = i * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }
}
