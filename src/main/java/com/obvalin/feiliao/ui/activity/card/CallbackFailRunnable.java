/*
 * When a BackgroundCallback reports failure, closes the dialog and shows a short save-failure
 * toast on the UI thread; the card itself is not updated.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class CallbackFailRunnable implements Runnable {
	final BackgroundCallback parent;
	private final Dialog dialog;

	CallbackFailRunnable(BackgroundCallback h, Dialog d) {
		parent = h;
		dialog = d;
	}

	@Override
	public final void run() {
		dialog.dismiss();
		MyCardActivity activity = parent.activity;
		ToastUtils.showShortResource(R.string.personbasicinfo_savefail);
	}
}
