/*
 * Runs after the get-domain request. On failure it closes the progress dialog and shows the error.
 * On success it checks the typed account: a mobile number leads to an SMS request and an address
 * containing "@" leads to an email-UID lookup, with the progress dialog left open. Any other input
 * closes the dialog and shows an invalid-account toast.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.text.TextUtils;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class GetDomainCallback extends RegResponseCallback {
	final RegisterNewAccountActivity activity;

	GetDomainCallback(RegisterNewAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult() {

		Logger.logInfo("getdomainCallback -> " + succeeded + ", " + domain
				+ ", " + errorMessage);

		if (!succeeded) {
			// current activity needs an error message
			activity.dismissProgressDialog();
			activity.showError(this);
			return;
		}
		String account = activity.accountInput.getText().toString().trim();
		// A mobile number must be 11 digits starting with 1, for example 13800000000. For email,
		// "a@b" qualifies, while "@b" and "a@" both fall through to the invalid-account toast.
		if (account != null && (account.length() == 11)
				&& account.startsWith("1")
				&& TextUtils.isDigitsOnly(account)) {

			CinClient.getInstance(activity).getSms(activity.accountInput.getText().toString(), activity.emailCallback);

		} else if (account.contains("@") && !account.startsWith("@")
				&& !account.endsWith("@")) {

			CinClient.getInstance(activity).getEmailUid(activity.accountInput.getText().toString(), activity.retryCallback);

		} else {
			activity.dismissProgressDialog();
			ToastUtils.showShortResource(
					R.string.regaccount_accountinvalid_reenter);
		}
	}
}
