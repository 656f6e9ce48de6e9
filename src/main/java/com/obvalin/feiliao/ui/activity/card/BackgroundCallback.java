/*
 * Relays a VoiceCallback result to the UI thread. Success posts CallbackSuccessRunnable and
 * failure posts CallbackFailRunnable, and each is given this callback and the dialog so it can
 * reach the activity and close the dialog.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

import com.obvalin.feiliao.datastruct.VoiceCallback;

final class BackgroundCallback implements VoiceCallback {
	final MyCardActivity activity;
	private final Dialog dialog;

	BackgroundCallback(MyCardActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onSuccess() {
		activity.runOnUiThread(new CallbackSuccessRunnable(this, dialog));
	}

	@Override
	public final void onFailure() {
		activity.runOnUiThread(new CallbackFailRunnable(this, dialog));
	}
}
