/*
 * Reacts to a connectivity broadcast in three steps. First, when settings show the app not exited
 * and an account present, it starts FeiliaoService. Second, it records the network type: 2 for
 * Wi-Fi, 1 for mobile, 0 otherwise. Third, it sets the status and drives the connection: with no
 * usable active network the status becomes -1 and the connection is reset, while with one, an
 * event manager that is not connecting is told to connect. Type and status go into the shared
 * AppCore.networkStatus, which FinAlarmReceiver and KeepAliveListener also write.
 */
package com.obvalin.feiliao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.service.FeiliaoService;
import com.obvalin.feiliao.utils.Logger;

/**
 * 网络状态改变
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

    public final static String logTag = NetWorkChangeReceiver.class
            .getSimpleName();

    /**
     * Synchronized on the receiver instance, so overlapping calls on the same instance run one at
     * a time.
     */
    @Override
    public synchronized void onReceive(Context context, final Intent intent) {
        Logger.logDebugWithTag(ConnectionManager.TAG,
                ConnectionManager.TAG + "  NetWorkChangeReceiver ------------- onReceive");

        // getAction is called before any other check, so the method expects a non-null intent.
        Logger.logErrorWithTag(ConnectionManager.TAG, intent.getAction());

        boolean allowConnect;
        // allowConnect ends true only when the app is not exited and an account exists; the
        // non-short-circuit & still evaluates hasAccount when the first test is false.
        allowConnect = true && (!AppCore.getInstance().settings.isExited());
        allowConnect = allowConnect & AppCore.getInstance().settings.hasAccount();

        //启动服务
        if (allowConnect) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(context, FeiliaoService.class);
            context.startService(serviceIntent);
        }

        // Exceptions from the connectivity lookups are caught and printed so the broadcast does
        // not crash. A network type the device lacks has no info and counts as not connected.
        try {
            // 检查网络类型和状态
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State gState = mobileInfo != null ? mobileInfo.getState() : null;
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;

            // Wi-Fi is tested first: Wi-Fi and mobile both CONNECTED gives 2, Wi-Fi DISCONNECTED
            // with mobile CONNECTED gives 1, and both null gives 0.
            if (wifiState == NetworkInfo.State.CONNECTED) {
                Logger.logErrorWithTag(ConnectionManager.TAG,
                        ConnectionManager.TAG + "  NetWorkChangeReceiver ------------- NETWORK_TYPE_WIFI");
                AppCore.networkStatus.setType((byte) 2);
            } else if (gState == NetworkInfo.State.CONNECTED) {
                Logger.logErrorWithTag(ConnectionManager.TAG,
                        ConnectionManager.TAG + "  NetWorkChangeReceiver ------------- NETWORK_TYPE_GPRS");
                AppCore.networkStatus.setType((byte) 1);
            } else {
                Logger.logErrorWithTag(ConnectionManager.TAG,
                        ConnectionManager.TAG + "  NetWorkChangeReceiver ------------- NETWORK_TYPE_NULL");
                AppCore.networkStatus.setType((byte) 0);
            }

            // Availability is judged from the active network, not from the two states above, so
            // the type can be 0 while this branch still treats the network as available.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                Logger.logErrorWithTag(ConnectionManager.TAG,
                        ConnectionManager.TAG + "  NetWorkChangeReceiver ------------- NETWORK_STATE_BAD");
                AppCore.networkStatus.setStatus((byte) -1);
                if (allowConnect) {
                    AppCore.getInstance().getEventManager().resetConnection();
                }

            } else {
                if (allowConnect) {
                    // An existing connection is left alone; only when isConnecting is false does
                    // it set status 0 and call executeConnect.
                    if (!AppCore.getInstance().getEventManager().isConnecting()) {
                        Logger.logErrorWithTag(ConnectionManager.TAG,
                                ConnectionManager.TAG + "  NetWorkChangeReceiver ------------- NETWORK_STATE_UNCONNECT");
                        AppCore.networkStatus.setStatus((byte) 0);
                        AppCore.getInstance().getEventManager().executeConnect();
                    }
                } else {
                    // Even without permission to connect, the status becomes 0 rather than -1,
                    // separating a present network from no network.
                    AppCore.networkStatus.setStatus((byte) 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
