package com.obvalin.feiliao.cache;

import com.sdk.client.request.entity.FileDetail;

import java.util.Comparator;

/**
 * Sorts FileDetail values by ascending order. For example, orders 2 and 5 give -3, so 2 comes
 * first.
 */
final class EntryComparator implements Comparator {

    EntryComparator(EntryCache owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object left, Object right) {
        FileDetail leftEntry = ((FileDetail) left);
        FileDetail rightEntry = ((FileDetail) right);
        return leftEntry.getOrder() - rightEntry.getOrder();
    }

    final EntryCache owner;
}
