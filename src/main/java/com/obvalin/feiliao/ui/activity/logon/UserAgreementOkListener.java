/*
 * OK-button listener for the user agreement dialog. Its handler is empty, so pressing OK only
 * dismisses the alert as usual.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.DialogInterface;

final class UserAgreementOkListener  implements DialogInterface.OnClickListener {
	/** Owner. */
	final UserAgreementDialog owner;

	UserAgreementOkListener(UserAgreementDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
