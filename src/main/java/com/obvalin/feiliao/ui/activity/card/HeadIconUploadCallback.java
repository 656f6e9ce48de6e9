/*
 * Passes upload progress to the UI thread. onStart posts an EmptyRunnable, and onFinished posts
 * HeadIconUploadRunnable with the dialog, the outcome and the upload session so the portrait can
 * be stored.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

import com.b.a.request.UploadSession;
import com.obvalin.feiliao.datastruct.TransferCallback;

final class HeadIconUploadCallback implements TransferCallback {
	final MyCardActivity activity;
	private final Dialog dialog;

	HeadIconUploadCallback(MyCardActivity myCardActivity, Dialog dialog) {
		activity = myCardActivity;
		this.dialog = dialog;
	}

	@Override
	public final void onStart() {
		activity.runOnUiThread(new EmptyRunnable(this));
	}

	@Override
	public final void onFinished(boolean success, UploadSession result) {
		activity.runOnUiThread(new HeadIconUploadRunnable(this, dialog, success, result));
	}
}
