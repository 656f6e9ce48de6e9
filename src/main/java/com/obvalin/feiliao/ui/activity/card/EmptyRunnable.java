/*
 * Does nothing when run; HeadIconUploadCallback posts it when an upload starts.
 */
package com.obvalin.feiliao.ui.activity.card;

final class EmptyRunnable implements Runnable {
	final HeadIconUploadCallback parent;

	EmptyRunnable(HeadIconUploadCallback headIconUploadCallback) {
		parent = headIconUploadCallback;
	}

	@Override
	public final void run() {
	}
}
