/*
 * Redraws the card whenever the awaited operation reports that it is done.
 */
package com.obvalin.feiliao.ui.activity.card;

final class RefreshListener implements DoneCallback {
	final MyCardActivity activity;

	RefreshListener(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDone() {
		activity.refreshCard();
	}
}
