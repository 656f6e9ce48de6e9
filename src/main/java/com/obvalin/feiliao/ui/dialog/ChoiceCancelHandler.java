/*
 * A cancel listener for a choice dialog that keeps a callback, a request code and the item list,
 * but does nothing on cancel, so cancelling never reports a selection.
 */
package com.obvalin.feiliao.ui.dialog;

import android.content.DialogInterface;

final class ChoiceCancelHandler implements DialogInterface.OnCancelListener {
	private final ChoiceCallback callback;
	private final int requestCode;
	private final CharSequence[] items;

	ChoiceCancelHandler(ChoiceCallback callback, int requestCode, CharSequence[] items) {
		this.callback = callback;
		this.requestCode = requestCode;
		this.items = items;
	}

	@Override
	@SuppressWarnings("unused")
    public final void onCancel(DialogInterface dialog) {
		if (callback != null) {
			// 取消时不通知回调
		}
	}
}
