package com.obvalin.feiliao.ui.activity.chat;

/**
 * Accepts every id that is not in the given list.
 */
public final class ExcludeIdFilter implements IdFilter {

    private long[] ids = null;

    public ExcludeIdFilter(long[] ids) {
        this.ids = ids;
    }

    @Override
    public final boolean isContactSelected(long id) {
        // Linear scan; with an empty array every id is accepted, and duplicates make no
        // difference.
        for (long element : this.ids) {
            if (element == id) {
                return false;
            }
        }
        return true;
    }
}
