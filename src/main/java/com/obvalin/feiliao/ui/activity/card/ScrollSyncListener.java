/*
 * When the layout is ready, positions both cards from the scroll view's current offset, so they
 * match without waiting for a scroll.
 */
package com.obvalin.feiliao.ui.activity.card;

final class ScrollSyncListener implements ReadyCallback {
	final MyCardActivity activity;

	ScrollSyncListener(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReady() {
		activity.layoutTopCard(activity.contentScroll.getScrollY());
        activity.layoutBottomCard(activity.contentScroll.getScrollY());
	}
}
