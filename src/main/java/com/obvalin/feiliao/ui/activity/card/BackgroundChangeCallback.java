/*
 * Receives the end of a background image upload and hands the dialog and the success flag to
 * BackgroundChangeRunnable on the UI thread; the start notice is ignored.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

import com.b.a.request.UploadSession;
import com.obvalin.feiliao.datastruct.TransferCallback;

final class BackgroundChangeCallback implements TransferCallback {
	final MyCardActivity activity;
	private final Dialog dialog;

	BackgroundChangeCallback(MyCardActivity myCardActivity, Dialog dialog) {
		activity = myCardActivity;
		this.dialog = dialog;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onFinished(boolean success, UploadSession result) {
		activity.runOnUiThread(new BackgroundChangeRunnable(this, dialog, success));
	}
}
