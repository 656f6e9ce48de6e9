package com.obvalin.feiliao.connectivity;

import android.os.Handler;

public final class NetworkState {
	private static final String[] networkNames = { "null", "gprs", "wifi" };
	private byte type = 0;
	private byte status = 0;
	Handler handler = new Handler();
	private Runnable pendingNotifier = new NetworkSwitchTask(this);

	public final int getType() {
		return this.type;
	}

	public final void setType(byte type) {
		this.type = type;
	}

	public final String getTypeName() {
		// type must be 0, 1 or 2 to index networkNames; any other value throws.
		return NetworkState.networkNames[this.type];
	}

	/**
	 * Each call cancels the pending notification and reschedules it 100 ms out, so a burst of
	 * calls yields one notification after the last call.
	 */
	public final void setStatus(byte status) {
		this.status = status;
		handler.removeCallbacks(pendingNotifier);
		handler.postDelayed(pendingNotifier, 100);
	}

	public final byte getStatus() {
		return this.status;
	}

	/**
	 * isWifi and isNetworkUnavailable read the status, not the committed type.
	 */
	public final boolean isWifi() {
		return this.status == 2;
	}

	public final boolean isNetworkUnavailable() {
		return this.status == -1;
	}

	/**
	 * The scheduled state 2: logged on to the server. 1 is connecting, 0 not connected and -1
	 * no network.
	 */
	public final boolean isConnected() {
		return this.status == 2;
	}

	public final boolean isBusy() {
		return this.status == 1;
	}

}
