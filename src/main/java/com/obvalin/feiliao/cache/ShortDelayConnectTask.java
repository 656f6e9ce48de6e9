/*
 * Waits two seconds after a drop, then calls executeConnect through the callback's manager; an
 * interrupt just ends the wait early.
 */
package com.obvalin.feiliao.cache;

final class ShortDelayConnectTask implements Runnable{

	private ConnectCallback callback;
	
	public ShortDelayConnectTask(ConnectCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void run(){
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		callback.owner.executeConnect();
	}
}
