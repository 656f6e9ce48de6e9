/*
 * A Marker implementation that only keeps a reference to RegisterPreviousActivity and adds no
 * behaviour of its own.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.ui.extview.Marker;

/**
 * Marker listener for RegisterPreviousActivity.
 */
final class PreviousFlingListener implements Marker {

	/** Owner. */
	final RegisterPreviousActivity activity;

	PreviousFlingListener(RegisterPreviousActivity activity) {
		this.activity = activity;
	}
}
