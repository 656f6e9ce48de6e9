/*
 * Bridges the contact sync outcome to the UI thread. start() posts SaveSuccessRunnable with the
 * province, the city list and the chosen index, and stop() posts SaveFailRunnable with the dialog.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

import com.obvalin.feiliao.datastruct.Lifecycle;

final class ContactSaveCallback implements Lifecycle {
	final ContactSaveListener parent;
	private final Dialog dialog;
	private final String provinceName;
	private final Area[] cities;
	private final int index;

	ContactSaveCallback(ContactSaveListener contactSaveListener, Dialog dialog, String provinceName, Area[] cities, int index) {
		parent = contactSaveListener;
		this.dialog = dialog;
		this.provinceName = provinceName;
		this.cities = cities;
		this.index = index;
	}

	@Override
	public final void start() {
		// parent.parent.parent walks through ContactSaveListener, PositionSelectListener and
		// PositionClickListener to reach the activity.
		parent.parent.parent.activity.runOnUiThread(new SaveSuccessRunnable(this, dialog, provinceName, cities, index));
	}

	@Override
	public final void stop() {
		parent.parent.parent.activity.runOnUiThread(new SaveFailRunnable(this, dialog));
	}
}
