/*
 * Sleeps six seconds on its own thread, then calls executeConnect on the callback's manager; an
 * interrupt only shortens the wait.
 */
package com.obvalin.feiliao.cache;

final class ConnectRetryTask implements Runnable{
	
	private ConnectCallback callback;
	
	public ConnectRetryTask(ConnectCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void run(){
		try {
			Thread.sleep(6000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		callback.owner.executeConnect();
	}
}
