/*
 * After a successful location sync, closes the waiting dialog and shows the location as the
 * province, a hyphen and the city, so Guangdong and Shenzhen read Guangdong-Shenzhen.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

final class SaveSuccessRunnable implements Runnable {
	final ContactSaveCallback parent;
	private final Dialog dialog;
	private final String provinceName;
	private final Area[] cities;
	private final int index;

	SaveSuccessRunnable(ContactSaveCallback contactSaveCallback, Dialog dialog, String provinceName, Area[] cities, int index) {
		parent = contactSaveCallback;
		this.dialog = dialog;
		this.provinceName = provinceName;
		this.cities = cities;
		this.index = index;
	}

	@Override
	public final void run() {
		dialog.dismiss();
		parent.parent.parent.parent.activity.locationItem.setText(provinceName + "-" + cities[index].getName().toString());
	}
}
