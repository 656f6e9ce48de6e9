package com.obvalin.feiliao.ui.activity.card;

final class ScrollLayoutRunnable implements Runnable {
	final MyCardActivity activity;

	ScrollLayoutRunnable(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Moves the content scroll to the position held in scrollState.
		activity.contentScroll.scrollTo(activity.scrollState.getValue());
	}
}
