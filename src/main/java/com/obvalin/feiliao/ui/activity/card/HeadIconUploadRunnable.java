/*
 * Finishes a portrait upload on the UI thread. It first closes the dialog. On success it stores
 * the uploaded portrait on the self contact, redraws the card and shows a toast; on failure it
 * only shows a toast.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

import com.b.a.request.UploadSession;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class HeadIconUploadRunnable implements Runnable {
	final HeadIconUploadCallback parent;
	private final Dialog dialog;
	private final boolean success;
	private final UploadSession session;

	HeadIconUploadRunnable(HeadIconUploadCallback headIconUploadCallback, Dialog dialog, boolean success, UploadSession uploadSession) {
		parent = headIconUploadCallback;
		this.dialog = dialog;
		this.success = success;
		session = uploadSession;
	}

	@Override
	public final void run() {
		dialog.dismiss();
		if (success) {
			SelfContact contact = parent.activity.contactService.getSelfContact();
			// ContactSelectListener set hasNoPortrait from a null loader; in that case the
			// portrait is added, and otherwise the loader's portrait is replaced using the upload
			// session.
			if (parent.activity.hasNoPortrait) {
				contact.addPortrait(parent.activity.cardImageSaver);
			} else {
				contact.replacePortrait(parent.activity.cardImageSaver, session);
			}
			parent.activity.refreshCard();
			ToastUtils.showLongResourceNow(R.string.layoutcard_uploadheadiconsuccess);
		} else {
			ToastUtils.showLongResourceNow(R.string.layoutcard_uploadheadiconfail);
		}
	}
}
