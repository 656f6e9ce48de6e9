/*
 * Forwards a child view's scroll distance to both card layout methods, truncated to int, so 12.7
 * becomes 12.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.ui.activity.card.childview.ScrollCallback;

final class ChildScrollListener implements ScrollCallback {
	final MyCardActivity activity;

	ChildScrollListener(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(float distance) {
		activity.layoutTopCard((int) distance);
        activity.layoutBottomCard((int) distance);
	}
}
