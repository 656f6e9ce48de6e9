/*
 * When ready, positions the name and mood views from the content scroll view's current scroll
 * offset, using the same two layout calls that CardScrollListener makes while scrolling.
 */
package com.obvalin.feiliao.ui.activity.card;

final class CardScrollCallback implements ReadyCallback {

    final FeiliaoCardActivity activity;

    CardScrollCallback(FeiliaoCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady() {
        FeiliaoCardActivity.layoutNameView(activity, activity.contentScroll.getScrollY());
        FeiliaoCardActivity.layoutMoodView(activity, activity.contentScroll.getScrollY());
    }
}
