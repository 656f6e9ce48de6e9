package com.obvalin.feiliao.ui.activity.logon;

import android.view.View;

/**
 * Listener used when user tries to close this activity.
 */
final class ResetPasswordCloseListener implements View.OnClickListener {

	/** Owner. */
	final RegisterResetPasswordActivity activity;

	ResetPasswordCloseListener(RegisterResetPasswordActivity act) {
		this.activity = act;
	}

	@Override
	public final void onClick(View v) {

		// Finishes directly, with no confirmation.
		activity.finish();

	}
}
