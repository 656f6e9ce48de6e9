/*
 * Receives the result of the keep-alive packet sent by FinAlarmReceiver.onReceive. On success it
 * arms the next alarm using the event manager's keep-alive interval and then reports counts. On
 * failure it resets the connection and starts a new connect.
 */
package com.obvalin.feiliao.receiver;

import com.obdavio.client.request.listener.ConnectionListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.utils.Logger;

final class KeepAliveListener implements ConnectionListener {
    final FinAlarmReceiver owner;

    KeepAliveListener(FinAlarmReceiver owner) {
        this.owner = owner;
    }

    // 保活成功
    @Override
    public final void onKeepAliveOk() {

        Logger.logDebugWithTag(ConnectionManager.TAG,
                ConnectionManager.TAG + "FinAlarmReceiver ------------- onKeepAliveOK");

        // After a successful keep-alive, the next alarm is scheduled with getKeepAliveInterval() as
        // its delay in ms.
        FinAlarmReceiver.setNextFinAlarm(AppCore.getInstance()
                .getEventManager().getKeepAliveInterval());
        CrashReporter.getInstance().reportCounts();
    }

    // 保活失败
    @Override
    public final void onKeepAliveFailed() {

        Logger.logDebugWithTag(ConnectionManager.TAG,
                ConnectionManager.TAG + "FinAlarmReceiver ------------- onKeepAliveFailed");

        // Mirrors the disconnect branch of FinAlarmReceiver.onReceive, but calls executeConnect
        // directly instead of restarting navigation, and arms no new alarm.
        AppCore.networkStatus.setStatus((byte) 0);
        AppCore.getInstance().getEventManager().resetConnection();
        AppCore.getInstance().getEventManager().executeConnect();
    }
}
