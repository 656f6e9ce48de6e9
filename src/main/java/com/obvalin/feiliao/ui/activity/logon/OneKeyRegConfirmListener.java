package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.felio.R;

/**
 * Listener used when user confirm to one key registration.
 */
final class OneKeyRegConfirmListener implements TitleActionListener {

	/** Owner. */
	final OneKeyRegAction owner;

	OneKeyRegConfirmListener(OneKeyRegAction action) {
		this.owner = action;
	}

	/**
	 * The progress dialog shown here stays up through getdomain and getcred until a later callback
	 * dismisses it.
	 */
	@Override
	public final void onLeftClick() {
		// show a progress dialog
		owner.activity.showProgressDialog(owner.activity
				.getString(R.string.regaccount_verify_account_information));
		// do real get domain (the real register work is done when
		// domain info is got)
		CinClient.getInstance(owner.activity).getDomain(owner.activity.loginCallback);
	}

	@Override
	public final void onRightClick() {
		// do nothing here.
	}
}
