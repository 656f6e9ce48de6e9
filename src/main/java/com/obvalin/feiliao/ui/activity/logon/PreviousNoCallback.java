/*
 * Handles the get-number result, the polling step of one-key registration. On success with a blank
 * name, it passes the credential, number and profile to RegisterNameActivity; with a name, it
 * requests the password through passwordCallback. On failure it reposts delayedTask to poll again
 * until the credential expires, and then gives up with a timeout toast.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * Callback used when getno request is finished.
 */
final class PreviousNoCallback extends RegResponseCallback {

	/** Owner. */
	final RegisterPreviousActivity activity;

	PreviousNoCallback(RegisterPreviousActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("hiding")
	@Override
	public final void onResult() {
		Logger.logInfo("getnoCallback -> " + succeeded + ", " + mobileNo
				+ ", " + name + ", " + nickname);

		if (succeeded) {
			activity.dismissProgressDialog();

			// A blank name means the profile still needs one, so the user is asked for it instead
			// of a password being requested.
			if (StringUtils.isBlank(name)) {
				Intent intent = new Intent(activity,
						RegisterNameActivity.class);

				intent.putExtra("EXTRA_IS_ONE_KEY", true);

				intent.putExtra("EXTRA_CREDENTIAL",
						activity.credentialCallback.credential);
				intent.putExtra("EXTRA_MOBILE_NO", mobileNo);
				intent.putExtra("EXTRA_NAME", name);
				intent.putExtra("EXTRA_NICKNAME", nickname);

				activity.startActivity(intent);
				activity.finish();
				return;
			}

			// The dialog just dismissed is shown again with a wait message while the password
			// request runs.
			activity.showProgressDialog(activity
					.getString(R.string.regaccount_pleasewait));
			CinClient.getInstance(activity).getPwd(activity.credentialCallback.credential, mobileNo, name, nickname, activity.passwordCallback);
			return;
		}

		// PreviousCredCallback has already turned expireTime into an absolute time. For example, a
		// retryInterval of 5 reposts the task after 5000 ms.
		if (System.currentTimeMillis() <= activity.credentialCallback.expireTime) {
			// retries continuously
			activity.handler.postDelayed(activity.delayedTask,
					(activity.credentialCallback.retryInterval * 1000L));
		} else {
			activity.dismissProgressDialog();
			ToastUtils.showShortResource(R.string.regaccount_getverifycodetimeout_tryagain);
		}
	}
}
