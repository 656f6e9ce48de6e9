package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.IntentUtils;

/**
 * Callback used when getcred request is finished.
 */
final class PreviousCredCallback extends RegResponseCallback {

	/** Owner. */
	final RegisterPreviousActivity activity;

	PreviousCredCallback(RegisterPreviousActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult() {
		Logger.logInfo("getcredCallback -> " + succeeded + ", " + phoneNo
				+ ", " + expireTime + ", " + retryInterval);

		// expireTime arrives as a millisecond interval and is turned into an absolute deadline
		// below. For example, 120000 becomes now + 120000; PreviousNoCallback compares against it.
		if (succeeded) {
			// The credential is the SMS body, sent to the phoneNo from the server.
			IntentUtils.sendSmsMessage(credential, String.valueOf(phoneNo), activity);
			Logger.logInfo("getcredCallback -> just sent a message to "
					+ phoneNo);
			// updates expire time to be the real expire time
			expireTime += System.currentTimeMillis();
			// post a task to get user mobile number
			activity.handler.post(activity.delayedTask);

		} else {
			// current activity will show a long message
			activity.dismissProgressDialog();
			activity.showError(this);
		}
	}
}
