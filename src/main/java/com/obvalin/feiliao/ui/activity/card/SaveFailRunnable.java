/*
 * After a failed location sync, closes the waiting dialog and shows a short save-failure toast;
 * the location text keeps its old value.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class SaveFailRunnable implements Runnable {
	final ContactSaveCallback parent;
	private final Dialog dialog;

	SaveFailRunnable(ContactSaveCallback contactSaveCallback, Dialog dialog) {
		parent = contactSaveCallback;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.dismiss();
		MyCardActivity activity = parent.parent.parent.parent.activity;
		ToastUtils.showShortResource(R.string.personbasicinfo_savefail);
	}
}
