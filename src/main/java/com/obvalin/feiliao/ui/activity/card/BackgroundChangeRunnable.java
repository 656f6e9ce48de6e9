/*
 * Runs on the UI thread after a background upload ends: it closes the progress dialog, then either
 * reloads the header background and reports success or reports failure.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class BackgroundChangeRunnable implements Runnable {
	final BackgroundChangeCallback parent;
	private final Dialog dialog;
	private final boolean success;

	BackgroundChangeRunnable(BackgroundChangeCallback backgroundChangeCallback, Dialog dialog, boolean success) {
		parent = backgroundChangeCallback;
		this.dialog = dialog;
		this.success = success;
	}

	@Override
	public final void run() {
		// Dismissed before the branch, so the dialog closes whether the upload succeeded or not.
		dialog.dismiss();
		if (success) {
			parent.activity.profileHeaderView.loadBackground();
			ToastUtils.showLongResourceNow(R.string.layoutcard_changebgsuccess);
		} else {
			ToastUtils.showLongResourceNow(R.string.layoutcard_changebgfail);
		}
	}
}
