/*
 * Stores the portrait loader chosen for upload and sets hasNoPortrait when that loader is null;
 * HeadIconUploadRunnable later reads the flag to choose between adding and replacing.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;

final class ContactSelectListener implements ContactCallback {
	final MyCardActivity activity;

	ContactSelectListener(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onContactLoaded(PortraitImageLoader loader) {
		// The image source dialog opens before the selection is stored.
		activity.showImageChoiceDialog();
		activity.cardImageSaver = loader;
		if (activity.cardImageSaver == null) {
			activity.hasNoPortrait = true;
		} else {
			activity.hasNoPortrait = false;
		}
	}
}
