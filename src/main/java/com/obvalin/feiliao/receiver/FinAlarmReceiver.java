/*
 * Keeps the connection alive on a wake-up alarm. When the alarm fires, onReceive checks the event
 * manager. If it reports a connection, it sends a keep-alive packet. Otherwise it sets network
 * status 0, resets the connection and restarts navigation checks. setNextFinAlarm arms a one-shot
 * alarm relative to now, setRepeatFinAlarm arms a daily repeating alarm at an absolute time, and
 * cancelFinAlarm removes it. All three share one AlarmManager and one PendingIntent, built by
 * whichever of them runs first. A successful keep-alive reported to KeepAliveListener calls
 * setNextFinAlarm again, so each success arms the next alarm.
 */
package com.obvalin.feiliao.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.cache.NavTaskScheduler;
import com.obvalin.feiliao.utils.Logger;

/**
 * 定时保活：连接正常时发送保活，连接断开时重置连接
 */
public class FinAlarmReceiver extends BroadcastReceiver {

    /**
     * One intent object is shared by every scheduling method, so the PendingIntent they build
     * always targets this same broadcast action.
     */
    private static final Intent alarmIntent = new Intent("com.obvalin.feiliao.FIN_ALARM");
    /**
     * Made with the AlarmManager on first use, when AppCore exists: the receiver itself may be
     * created before the Application is.
     */
    private static PendingIntent alarmPendingIntent = null;
    /**
     * Null until a static scheduling method runs; each of them fills this field and
     * alarmPendingIntent together, so the two are set as a pair.
     */
    private static AlarmManager alarmManager = null;

    /**
     * Cancels whatever alarm is registered for the shared PendingIntent, one-shot or repeating;
     * the lazy setup lets it run even before any alarm was set.
     */
    public static void cancelFinAlarm() {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) AppCore.getInstance().getSystemService(
                    Context.ALARM_SERVICE);
            alarmPendingIntent = PendingIntent.getBroadcast(AppCore.getInstance().getApplication(), 0, alarmIntent, 0);
        }
        alarmManager.cancel(alarmPendingIntent);
    }

    /**
     * expire is a delay in milliseconds from the current wall-clock time, for example 240000 fires
     * about four minutes later; the cancel beforehand means repeated calls replace the pending
     * alarm instead of adding another.
     */
    public static void setNextFinAlarm(long expire) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) AppCore.getInstance().getSystemService(
                    Context.ALARM_SERVICE);
            alarmPendingIntent = PendingIntent.getBroadcast(AppCore.getInstance().getApplication(), 0, alarmIntent, 0);
        }

        alarmManager.cancel(alarmPendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + expire,
                        alarmPendingIntent);

        Logger.logDebugWithTag(ConnectionManager.TAG, ConnectionManager.TAG + "FinAlarmReceiver --- setNextFinAlarm expire = " + expire);
    }

    /**
     * Unlike setNextFinAlarm, debugtime is an absolute wall-clock time in milliseconds for the
     * first firing, after which the alarm repeats every INTERVAL_DAY; no cancel is done first.
     */
    public static void setRepeatFinAlarm(long debugtime) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) AppCore.getInstance().getSystemService(
                    Context.ALARM_SERVICE);
            alarmPendingIntent = PendingIntent.getBroadcast(AppCore.getInstance().getApplication(), 0, alarmIntent, 0);
        }

        //判断是否定时请求表情列表更新
        alarmIntent.putExtra("emoticon_shop_get_list_version", "ok");

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                debugtime,
                AlarmManager.INTERVAL_DAY,
                alarmPendingIntent);


        Logger.logDebugWithTag(ConnectionManager.TAG, ConnectionManager.TAG
                + "FinAlarmReceiver --- setRepeatFinAlarm ");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppCore.getInstance().getEventManager().isConnecting()) {
            Logger.logDebugWithTag(ConnectionManager.TAG,
                    ConnectionManager.TAG + "FinAlarmReceiver -------IsLogonOK()------ execute");
            // The outcome is handled by KeepAliveListener: success arms the next one-shot alarm,
            // failure resets the connection and reconnects.
            AppCore.getInstance().getEventManager().sendPacket(new KeepAliveListener(this));

            //如果不为空，则判断是否定时请求表情列表更新
            if (intent != null) {
                String strs[] = intent.getStringArrayExtra("emoticon_shop_get_list_version");
                if (strs != null && strs.equals("ok")) {
                    AppCore.getInstance().getEmoticonPackageManager().requestEmoticonListVersion();
                }
            }
        } else {
            Logger.logDebugWithTag(ConnectionManager.TAG,
                    ConnectionManager.TAG + "FinAlarmReceiver ------------- disconnect");
            // Status 0 is the same value KeepAliveListener and NetWorkChangeReceiver write before
            // resetting or reconnecting; restart runs before checkNav on the same scheduler
            // singleton.
            AppCore.networkStatus.setStatus((byte) 0);
            AppCore.getInstance().getEventManager().resetConnection();
            NavTaskScheduler.getInstance().restart();
            NavTaskScheduler.getInstance().checkNav();
        }
    }
}
