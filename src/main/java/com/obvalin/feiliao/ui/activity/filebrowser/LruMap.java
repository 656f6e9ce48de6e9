package com.obvalin.feiliao.ui.activity.filebrowser;

import java.util.LinkedHashMap;
import java.util.Map;

// Access-ordered map that drops the least recently used entry once the cache limit is exceeded.
final class LruMap extends LinkedHashMap {
    final SoftValueCache parent;

    LruMap(SoftValueCache parent, int capacity) {
        // Passing true orders iteration by access, so the eldest entry is always the least
        // recently used one.
        super(capacity, 0.75f, true);
        this.parent = parent;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry eldest) {
        return size() > parent.maxSize;
    }
}
