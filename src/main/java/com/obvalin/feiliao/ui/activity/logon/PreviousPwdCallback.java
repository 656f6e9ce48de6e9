package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;

/**
 * Callback used when getpwd request is finished.
 */
final class PreviousPwdCallback extends RegResponseCallback {

	/** Owner. */
	final RegisterPreviousActivity activity;

	PreviousPwdCallback(RegisterPreviousActivity act) {
		this.activity = act;
	}

	@Override
	public final void onResult() {
		Logger.logInfo("getpwdCallback -> " + succeeded + ", " + emailUid);

		if (succeeded) {
			// Name and number come from oneKeyRegCallback, the getno result, not from this response.
			activity.onRegisterSuccess(this, activity.oneKeyRegCallback.name,
					activity.oneKeyRegCallback.mobileNo);
			activity.dismissProgressDialog();
		} else {
			activity.dismissProgressDialog();
			activity.showError(this);
		}
	}
}
