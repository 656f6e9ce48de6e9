/*
 * Handles the socket events of one connect attempt and decides whether ConnectionManager
 * reconnects, reading and writing the manager's package-level flags and counters so every attempt
 * shares one retry state. A drop or failed connect starts a new thread whose task sleeps and then
 * calls executeConnect. Once the limits are reached it sets network status 0 and arms a
 * FinAlarmReceiver alarm with 60000 instead of retrying. onConnected only resets the retry count
 * and the client.
 */
package com.obvalin.feiliao.cache;

import com.obdavio.client.socket.SocketListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.receiver.FinAlarmReceiver;
import com.obvalin.feiliao.utils.Logger;

final class ConnectCallback implements SocketListener{
	
	final ConnectionManager owner;
	
	ConnectCallback(ConnectionManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onDisconnected() {
		Logger.logErrorWithTag(ConnectionManager.TAG, new StringBuilder(ConnectionManager.TAG).append(" Received onDisconnected.").append(owner.disconnectCount).toString());
		
		if( owner.logoutRequested ){
			Logger.logErrorWithTag(ConnectionManager.TAG, new StringBuilder(ConnectionManager.TAG).append(" But the manager wanna logout.").toString());
			owner.connecting = false;
		}
		else{
			owner.resetConnection();
			
			// diff is minus the time since lastConnectTime, so 0 - diff is the elapsed
			// milliseconds. A drop 30000 after logon is quick (below 60000) and counts up, while
			// one after two minutes resets the count. The 100th quick drop in a row reaches 100
			// and gives up.
			long diff = owner.lastConnectTime - System.currentTimeMillis();
    		if( 0 - diff < 1000*60){
    			owner.disconnectCount++;
    		} else {
    			owner.disconnectCount = 0;
    		}
    		if( owner.disconnectCount < 100 ){
    			ShortDelayConnectTask task = new ShortDelayConnectTask(this);
    			Thread thread = new Thread(task, "Connect Thread(in Disconnected)");
    			thread.start();
    		} else {
    			AppCore.networkStatus.setStatus((byte)0);
    			FinAlarmReceiver.setNextFinAlarm(60000);
    		}
		}
	}

	@Override
	public final void onConnectFailed() {
		// Counted before the check, so failures 1 to 9 retry after six seconds and the tenth gives
		// up.
		owner.retryCount++;
		owner.connecting = false;
		Logger.logErrorWithTag(ConnectionManager.TAG, new StringBuilder(ConnectionManager.TAG).append(" start Connect connectFailed. retry Count: ").append(owner.retryCount).toString());
		if( owner.retryCount < 10 ){
			ConnectRetryTask task = new ConnectRetryTask(this);
			Thread thread = new Thread(task, "Connect Thread");
			thread.start();
		} else {
			AppCore.networkStatus.setStatus((byte)0);
			FinAlarmReceiver.setNextFinAlarm(60000);
		}
	}

	@Override
	public final void onConnected() {
		owner.retryCount = 0;
		Logger.logErrorWithTag(ConnectionManager.TAG, new StringBuilder(ConnectionManager.TAG).append(" start Connect onConnected ").toString());
		if (owner.client != null) {
			Logger.logErrorWithTag(ConnectionManager.TAG, new StringBuilder(ConnectionManager.TAG).append(" start Connect logon ").toString());
			owner.client.resetClient();
		}
	}

	/**
	 * Adds the written bytes to the traffic statistics. Errors are only printed, so they never
	 * escape the socket callback.
	 */
	@Override
	public final void onWrite(int packetType) {
		try {
			AppCore.getInstance().getStorageManager().userStatistics.listener.onFlow(packetType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
