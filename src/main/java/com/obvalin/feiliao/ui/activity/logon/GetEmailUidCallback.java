/*
 * Handles the email-UID lookup result for the new-account screen. A positive UID means the address
 * is taken, so a confirm dialog offers login through EmailExistsDialogListener. Return code 0x84
 * moves on to RegisterEmailPasswordActivity with the account, the server's email rule and the
 * domain. Any other outcome shows the error.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.felio.R;

/**
 * Callback used when getting user's email UID.
 */
final class GetEmailUidCallback extends RegResponseCallback {

	/** Owner. */
	final RegisterNewAccountActivity activity;

	GetEmailUidCallback(RegisterNewAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult() {
		Logger.logInfo("getemailuidCallback -> " + succeeded + ", "
				+ emailUid + ", " + errorMessage);

		activity.dismissProgressDialog();
		// the email has already been registered
		if (succeeded && emailUid > 0) {
			DialogFactory.showCustomConfirmDialog(activity, activity
					.getString(R.string.regaccount_emailhasregistered),
					activity.getString(
							R.string.regaccount_emailhasregistered_loginflychat),
					activity.getString(R.string.regaccount_login),
					activity.getString(R.string.around_dialog_cancel),
					new EmailExistsDialogListener(this));
			return;
		} else if (returnCode == (byte) 0x84) {
			Intent intent = new Intent(activity,
					RegisterEmailPasswordActivity.class);

			intent.putExtra("EXTRA_ACCOUNT", activity.accountInput.getText()
					.toString());

			intent.putExtra("EXTRA_EMAIL_RULE", emailRule);

			// The domain is taken from mobileCallback, as in NewAccountGetSmsCallback.
			intent.putExtra("EXTRA_DOMAIN", activity.mobileCallback.domain);

			activity.startActivity(intent);
			activity.finish();

		} else {
			activity.showError(this);
		}
	}
}
