/*
 * Waits six seconds, then calls executeConnect on the manager; an interrupt only ends the wait
 * early.
 */
package com.obvalin.feiliao.cache;

final class LogonFailedRetryTask implements Runnable{
	
	private ConnectionManager owner;
	
	public LogonFailedRetryTask(ConnectionManager self) {
		this.owner = self;
	}
	
	@Override
	public final void run(){
		try {
			Thread.sleep(6000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		owner.executeConnect();
	}
}
