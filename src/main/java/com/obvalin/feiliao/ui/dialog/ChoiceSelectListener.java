/*
 * A dialog button listener that reports the last item tapped in a choice list to the callback,
 * taking it from the shared DialogHelper.selectedIndex rather than from its own arguments.
 */
package com.obvalin.feiliao.ui.dialog;

import android.content.DialogInterface;

final class ChoiceSelectListener implements DialogInterface.OnClickListener {
	private final ChoiceCallback callback;
	private final int index;
	private final CharSequence[] items;

	ChoiceSelectListener(ChoiceCallback callback, int requestCode, CharSequence[] items) {
		this.callback = callback;
		this.index = requestCode;
		this.items = items;
	}

	@Override
	@SuppressWarnings("unused")
    public final void onClick(DialogInterface dialog, int which) {

		if (callback != null) {
			// Here which identifies the button, not the item, so the selection must come from the
			// value that ChoiceClickListener stored.
			callback.onChoiceSelected(items, DialogHelper.selectedIndex);
		}
	}
}
