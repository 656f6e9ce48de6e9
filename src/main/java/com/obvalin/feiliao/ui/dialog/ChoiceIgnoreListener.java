/*
 * A dialog button listener for choice dialogs that keeps a callback, a request code and the items,
 * yet passes nothing to the callback when its button is clicked.
 */
package com.obvalin.feiliao.ui.dialog;

import android.content.DialogInterface;

final class ChoiceIgnoreListener implements DialogInterface.OnClickListener {
	private final ChoiceCallback callback;
	private final int index;
	private final CharSequence[] items;

	ChoiceIgnoreListener(ChoiceCallback callback, int requestCode, CharSequence[] items) {
		this.callback = callback;
		this.index = requestCode;
		this.items = items;
	}

	@Override
	@SuppressWarnings("unused")
    public final void onClick(DialogInterface dialog, int which) {
		if (callback != null) {
			// 此按钮不通知回调
		}
	}
}
