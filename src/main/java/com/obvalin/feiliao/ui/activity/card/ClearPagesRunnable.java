/*
 * Empties the activity's content container if it exists; a null container is skipped rather than
 * dereferenced.
 */
package com.obvalin.feiliao.ui.activity.card;

final class ClearPagesRunnable implements Runnable {
	final BaseCardActivity activity;

	ClearPagesRunnable(BaseCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.contentContainer != null) {
			activity.contentContainer.removeAllViews();
		}
	}
}
