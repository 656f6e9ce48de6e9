/*
 * Routes the image source choice: index 0 calls takePhoto(3), and any other index, negative ones
 * included, calls pickImage(2).
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

final class SourceChoiceListener implements ChoiceCallback {
	final MyCardActivity activity;

	SourceChoiceListener(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChoiceSelected(CharSequence[] options, int choice) {
		if (choice == 0) {
			activity.takePhoto(3);
		} else {
			activity.pickImage(2);
		}
	}
}
