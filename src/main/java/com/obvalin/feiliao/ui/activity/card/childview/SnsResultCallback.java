package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;

import com.obvalin.feiliao.datastruct.ResultCallback;

final class SnsResultCallback implements ResultCallback {
	SnsResultCallback(SnsCardView sns, Dialog dialog) {
		this.parent = sns;
		this.dialog = dialog;
	}

	@Override
	public final void onResult(boolean success, final String url) {
		// The dialog and the activity must be touched on the UI thread, so the result is passed to
		// OpenWebRunnable there.
		parent.activity.runOnUiThread(new OpenWebRunnable(this, dialog, url));
	}

	final SnsCardView parent;
	private final Dialog dialog;
}
