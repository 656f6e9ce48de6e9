package com.obvalin.feiliao.ui.activity.logon;

/**
 * Task used to get mobile number from Server.
 */
final class PreviousCredRunnable implements Runnable {

	/** Owner. */
	final RegisterPreviousActivity activity;

	PreviousCredRunnable(RegisterPreviousActivity act) {
		this.activity = act;
	}

	@Override
	public final void run() {
		// The credential is read on each run, so a successful getcred must have filled
		// credentialCallback first.
		CinClient.getInstance(activity).getNo(activity.credentialCallback.credential, activity.oneKeyRegCallback);
	}
}
