package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.feiliao.utils.system.IntentUtils;

/**
 * Listener used when user confirm to reset account's password.
 */
final class ResetPasswordConfirmListener implements TitleActionListener {

	/** Owner. */
	final RegisterResetPasswordActivity activity;

	ResetPasswordConfirmListener(RegisterResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLeftClick() {
		// sends the new password by SMS
		String newPwd = activity.newPasswordInput.getText().toString().trim();
		// The trimmed new password is the SMS body, and resetSmsCode, as a decimal string, is the
		// destination.
		IntentUtils.sendSmsMessage(newPwd, String.valueOf(activity.resetSmsCode), activity);
		activity.returnToAccount();
	}

	@Override
	public final void onRightClick() {
		// do nothing here.
	}
}
