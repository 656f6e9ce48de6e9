/*
 * Runnable that NetworkState schedules 100 ms after each status change; running it dispatches a
 * fixed network event through EventDispatcher.
 */
package com.obvalin.feiliao.connectivity;

import com.obvalin.feiliao.callback.EventDispatcher;

final class NetworkSwitchTask implements Runnable {
	final NetworkState owner;

	NetworkSwitchTask(NetworkState networkState) {
		this.owner = networkState;
	}

	@Override
	public final void run() {
		// 通知网络状态变化
		EventDispatcher.getInstance().dispatch(1, 1048577, null);
	}

}
