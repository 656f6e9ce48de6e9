/*
 * Scroll callback that forwards each reported scroll value to the card's name and mood layout
 * methods.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.ui.activity.card.childview.ScrollCallback;

// 滚动条
final class CardScrollListener implements ScrollCallback {

    final FeiliaoCardActivity activity;

    CardScrollListener(FeiliaoCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(float ratio) {
        // The float is truncated toward zero, so 12.7 becomes 12, and it fills the same parameter
        // that CardScrollCallback fills with getScrollY.
        FeiliaoCardActivity.layoutNameView(activity, (int)ratio);
        FeiliaoCardActivity.layoutMoodView(activity, (int)ratio);
    }
}
