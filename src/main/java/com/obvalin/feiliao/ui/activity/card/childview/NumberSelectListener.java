package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.datastruct.SortableItem;

/**
 * Receives the card data after the user picks another number.
 */
public interface NumberSelectListener {
    /**
     * item is the activity's card data, read right after the new card id is set.
     */
    void onSelect(SortableItem item);
}
