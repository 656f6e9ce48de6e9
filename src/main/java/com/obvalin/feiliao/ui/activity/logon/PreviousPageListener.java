package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.ui.extview.OnPageSelectedListener;

/**
 * Listener used when user switches pages.
 */
final class PreviousPageListener implements OnPageSelectedListener {

	/** Owner. */
	final RegisterPreviousActivity activity;

	/** Count. */
	int digitCount = 0;

	PreviousPageListener(RegisterPreviousActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int index) {
		// show page number
		activity.updateIndicator(index);
		// in helper mode, selecting page 3 twice in a row closes the activity
		if (activity.isHelper) {
			// Outside helper mode digitCount never changes. Within it, any page other than 3
			// resets the count to zero.
			if (index == 3) {
				if (++digitCount >= 2) {
					activity.finish();
				}
			} else {
				digitCount = 0;
			}
		}
	}
}
