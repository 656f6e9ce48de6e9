/*
 * Answers the "email already registered" dialog opened by GetEmailUidCallback. The left button
 * opens RegisterAccountActivity with the typed account as an extra and finishes the registration
 * screen.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class EmailExistsDialogListener implements TitleActionListener {

	/** Owner. */
	final GetEmailUidCallback owner;

	EmailExistsDialogListener(GetEmailUidCallback callback) {
		this.owner = callback;
	}

	@Override
	public final void onLeftClick() {
		Intent intent = new Intent(owner.activity, RegisterAccountActivity.class);
		intent.putExtra("default_account", owner.activity.accountInput.getText().toString());
		owner.activity.startActivity(intent);
		owner.activity.finish();
	}

	/**
	 * The right button has no action here.
	 */
	@Override
	public final void onRightClick() {
	}
}
