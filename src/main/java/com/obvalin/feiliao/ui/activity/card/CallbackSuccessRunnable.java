/*
 * On success, redraws the card from current data first and then closes the dialog.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

final class CallbackSuccessRunnable implements Runnable {
	final BackgroundCallback parent;
	private final Dialog dialog;

	CallbackSuccessRunnable(BackgroundCallback h, Dialog d) {
		parent = h;
		dialog = d;
	}

	@Override
	public final void run() {
		parent.activity.refreshCard();
		dialog.dismiss();
	}
}
