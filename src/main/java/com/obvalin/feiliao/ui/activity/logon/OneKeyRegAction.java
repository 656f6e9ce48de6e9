package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.extview.OnSpanClickListener;
import com.obvalin.feiliao.utils.system.SimUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * Listener(Action) used when user clicks 'Register with 1 Key' span.
 */
final class OneKeyRegAction implements OnSpanClickListener {

	/** Current activity. */
	final RegisterPreviousActivity activity;

	OneKeyRegAction(RegisterPreviousActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSpanClick() {
		// One-key registration later sends an SMS from the device (see PreviousCredCallback), so
		// it stops here without a ready SIM.
		if (!SimUtils.isSimCardReady(activity)) {
			// just show the hint that there is no SIM card
			ToastUtils.showLongResourceNow(R.string.regaccount_checksimcardandagain);
			return;
		}

		// sessionFlag is cleared once the SIM check passes, even if the network check then fails.
		AppCore.sessionFlag = false;

		// The confirm dialog appears only with a network; its OK starts getDomain.
		if (!AppCore.networkStatus.isNetworkUnavailable()) {
			DialogFactory.showCustomConfirmDialog(activity, activity
					.getString(R.string.one_key_reg),
					activity.getString(R.string.regaccount_smsverifyyouridentity), activity
							.getString(R.string.around_dialog_ok), activity
							.getString(R.string.around_dialog_cancel),
							new OneKeyRegConfirmListener(OneKeyRegAction.this));
		} else {
			// show the hint that there is no network now
			ToastUtils.showLongResourceNow(R.string.regaccount_hasnonetworktrylater);
		}
	}
}
