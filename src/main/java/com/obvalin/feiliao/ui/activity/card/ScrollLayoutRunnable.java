package com.obvalin.feiliao.ui.activity.card;

final class ScrollLayoutRunnable implements Runnable {
	final MyCardActivity activity;

	ScrollLayoutRunnable(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Scrolls the content past the header by its measured height, as FeiliaoCardActivity does.
		activity.contentScroll.animateScrollTo(activity.profileHeaderView.getView().getHeight());
	}
}
