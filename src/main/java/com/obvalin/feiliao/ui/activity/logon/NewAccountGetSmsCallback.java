/*
 * Runs after the SMS code request: it closes the progress dialog and then either opens
 * RegisterCheckCodeActivity with the typed account, or shows the error.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;

import com.obvalin.feiliao.utils.Logger;

/**
 * Callback used when get SMS confirmation code request is finished.
 */
final class NewAccountGetSmsCallback extends RegResponseCallback {

	/** Owner. */
	final RegisterNewAccountActivity activity;

	NewAccountGetSmsCallback(RegisterNewAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult() {
		Logger.logInfo("getsmsCallback -> " + succeeded + ", " + smsSeq
				+ ", " + errorMessage);

		activity.dismissProgressDialog();
		if (succeeded) {
			// opens new activity
			Intent intent = new Intent(activity,
					RegisterCheckCodeActivity.class);

			intent.putExtra("EXTRA_ACCOUNT",
					activity.accountInput.getText().toString());

			// The domain comes from mobileCallback rather than from this response, so that earlier
			// result must already hold it.
			intent.putExtra("EXTRA_DOMAIN", activity.mobileCallback.domain);

			activity.startActivity(intent);
			activity.finish();

		} else {
			activity.showError(this);
		}
	}
}
