package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.felio.R;

/**
 * Callback used when getdomain request is finished.
 */
final class PreviousDomainCallback extends RegResponseCallback {

	/** Owner. */
	final RegisterPreviousActivity activity;

	PreviousDomainCallback(RegisterPreviousActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult() {
		Logger.logInfo("getdomainCallback -> " + succeeded + ", " + domain
				+ ", " + errorMessage);

		if (!succeeded) {
			// removes the progress dialog and shows the error
			activity.dismissProgressDialog();
			activity.showError(this);
			return;
		}

		// On success the dialog is shown again and the credential request follows; its result
		// lands in credentialCallback.
		activity.showProgressDialog(activity
				.getString(R.string.regaccount_verify_account_information));

		CinClient.getInstance(activity).getCred(activity.credentialCallback);
	}
}
