package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.ui.extview.Marker;

/**
 * Marker listener for RegisterPreviousActivity.
 */
final class PreviousDialogListener implements Marker {

	/** Owner. */
	final RegisterPreviousActivity activity;

	/**
	 * Declares nothing beyond the owner reference.
	 */
	PreviousDialogListener(RegisterPreviousActivity activity) {
		this.activity = activity;
	}
}
