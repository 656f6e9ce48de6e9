/*
 * Runs after the send-mail request: it closes the progress dialog and either opens
 * RegisterEmailVerifyActivity or shows the error. The next screen receives the account and
 * password kept on RegisterNameActivity, the address returned by the server, and the current name
 * and nickname fields.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;

import com.obvalin.feiliao.utils.Logger;

/**
 * Callback used when the send mail request is finished.
 */
final class NameSendMailCallback extends RegResponseCallback {

	/** Owner. */
	final RegisterNameActivity activity;

	NameSendMailCallback(RegisterNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult() {
		Logger.logInfo("sendmailCallback -> " + succeeded + ", "
				+ emailAddress + ", " + errorMessage);

		activity.dismissProgressDialog();
		if (succeeded) {
			// opens new activity
			Intent intent = new Intent(activity,
					RegisterEmailVerifyActivity.class);

			intent.putExtra("EXTRA_ACCOUNT", activity.account);

			intent.putExtra("EXTRA_EMAIL_ADDRESS", emailAddress);
			intent.putExtra("EXTRA_PASSWORD", activity.password);

			intent.putExtra("EXTRA_NAME",
					activity.nameInput.getText().toString());
			intent.putExtra("EXTRA_NICKNAME",
					activity.nicknameInput.getText().toString());

			activity.startActivity(intent);
			// Finishing removes the name screen from the back stack, so Back does not return to
			// it.
			activity.finish();

		} else {
			activity.showError(this);
		}
	}
}
