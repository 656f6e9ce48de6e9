package com.obvalin.feiliao.ui.activity.card;

final class CardScrollCallback implements ReadyCallback {

    final FeiliaoCardActivity activity;

    CardScrollCallback(FeiliaoCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady() {
        // Once ready, the header and mood views are synced to the current scroll offset.
        activity.updateHeaderView(activity.contentScroll.getScrollY());
        activity.updateMoodView(activity.contentScroll.getScrollY());
    }
}
