/*
 * Shows the user agreement in an alert dialog when its span is clicked. The dialog has a title
 * from resources, a message read by ProxyConfigReader, and one OK button handled by
 * UserAgreementOkListener.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.app.AlertDialog;

import com.obvalin.feiliao.ui.extview.OnSpanClickListener;
import com.obvalin.feiliao.utils.system.ProxyConfigReader;
import com.obvalin.felio.R;

final class UserAgreementDialog  implements OnSpanClickListener {
	AlertDialog.Builder dialogBuilder;

	/**Constructs an instance of the listener. */
	UserAgreementDialog(RegisterNewAccountActivity activity) {
		// The activity field must be set before the builder is created, because the builder takes
		// it as its context.
		this.activity = activity;
		dialogBuilder = new AlertDialog.Builder(this.activity);
	}

	/** Current activity. */
	final RegisterNewAccountActivity activity;

	@Override
	public final void onSpanClick() {
		// The builder is created once and reused, so each click sets the title, message and button
		// again before a new dialog is created.
		dialogBuilder.setTitle(activity.getString(R.string.regnewaccount_user_agreement))
		.setMessage(ProxyConfigReader
				.readProxyConfig(activity))
				.setPositiveButton(activity.getString(R.string.regaccount_ok),
						new UserAgreementOkListener(UserAgreementDialog.this));

		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}
}
