/*
 * Base for list items that sort by a lower-cased pinyin key of their display name; compareItems
 * orders two items by String.compareTo on those keys. Subclasses supply the identity and display
 * fields, and getSortKey caches the key together with the name it came from.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.utils.pinyin.PinyinConverter;

/**
 * 可以排序的基类.
 */
public abstract class SortableItem {

    /**
     * Set together with sourceName, the display name that produced it, so a changed name can be
     * detected.
     */
    protected String sortKey = null;
    protected String sourceName = null;

    public static int compareItems(SortableItem item1, SortableItem item2) {
        // Both keys must be non-null; the comparison goes by UTF-16 code units and is not
        // locale-aware.
        return item1.getSortKey().compareTo(item2.getSortKey());
    }

    public abstract int getType();

    public abstract long getContactId();

    public abstract long getPhoneId();

    public abstract String getDisplayName();

    public abstract boolean isBlocked();

    public abstract boolean isVisible();

    public abstract long getPhoneNumber();

    public final void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortKey() {
        String displayName = getDisplayName();
        // The key is rebuilt when the display name changes. The names are compared ignoring case,
        // so a change from Li to li keeps the key. getDisplayName must not return null.
        if (!displayName.equalsIgnoreCase(sourceName)) {
            sortKey = null;
        }
        if (sortKey == null) {
            sortKey = PinyinConverter.getInstance().convert(displayName);
            sortKey = sortKey.toLowerCase();
            sourceName = displayName;
        }
        if (sortKey == null) {
            sortKey = " ";
            sourceName = " ";
        }
        return sortKey;
    }
}
