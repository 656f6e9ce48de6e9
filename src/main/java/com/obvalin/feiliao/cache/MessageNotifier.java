/*
 * Coordinates feedback for new messages. setPendingMessage records the latest message and
 * debounces a NotifyUpdateTask to run 600 ms later. notifyIfNeeded checks the do-not-disturb
 * window and, outside it, debounces an AlertTask to run 500 ms later. Both tasks run on the
 * handler of the thread that created the instance. The static methods show or cancel the
 * system-message notification based on the conversation list's pending count, and announce changes
 * by broadcast.
 */
package com.obvalin.feiliao.cache;

import android.content.Intent;
import android.os.Handler;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.utils.misc.DateUtils;
import com.obvalin.feiliao.utils.system.NotificationHelper;
import com.obvalin.felio.R;

public final class MessageNotifier
{
    private static MessageNotifier pseudoInstance;
    /**
     * Static and read by NotifyUpdateTask when it runs, so a newer message overwrites an older one
     * that has not been shown yet.
     */
    static BaseMessage pendingMessage = null;
    private Handler handler = new Handler();
    private Runnable updateTask = new NotifyUpdateTask(this);
    private Runnable alertTask = new AlertTask(this);

    /**
     * Filled lazily from AppCore.getMessageNotifier on first use.
     */
    public static MessageNotifier getInstance()
    {
        if (pseudoInstance == null)
            pseudoInstance = AppCore.getMessageNotifier();
        return pseudoInstance;
    }

    public static void initialize()
    {
    }

    /**
     * The SYSTEM_MSG_CHANGED broadcast is sent every time, whether the notification was shown or
     * cancelled.
     */
    public static void showNotification()
    {
        if (AppCore.getInstance().getConversationList().countPending() > 0)
        {
            NotificationHelper.showSysMessageNotification(AppCore.getInstance().getApplication(),
                    AppCore.getInstance().getString(R.string.system_message_notifiton_hint));

        }
        else
        {
            NotificationHelper.cancelSysMessageNotification();
        }

        Intent intent = new Intent("com.obvalin.feiliao.action.SYSTEM_MSG_CHANGED");
        AppCore.getInstance().sendBroadcast(intent);
    }
    
    public static void resetNotifications()
    {
        NotificationHelper.cancelHintNotification();
        NotificationHelper.cancelSysMessageNotification();
    }
    
    public static void cancelNotifications()
    {
        NotificationHelper.cancelSysMessageNotification();
    }

    public final void setPendingMessage(BaseMessage pm)
    {
        MessageNotifier.pendingMessage = pm;
        // Removing before posting keeps only one update pending, so a burst of messages within 600
        // ms gives one update.
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, 600);
    }

    public final void notifyIfNeeded()
    {
        UserSettings us = AppCore.getInstance().getStorageManager().userSettings;
        if (us.isDisturbEnabled)
        {
            long disturbFrom = us.disturbFrom;
            long disturbUntil = us.disturbTo;
            long millis = DateUtils.millisSinceMidnight();
            // Times are milliseconds since midnight, and the code treats disturbTo as a length
            // added to disturbFrom. Example: starting at 22:00 with a length of 10 h ends at 32 h,
            // past 24 h. Alerts are then silenced after 22:00 and before 08:00, and fire from
            // 08:00 through 22:00 itself.
            if (disturbUntil + disturbFrom > 24 * 60 * 60 * 1000)
            {
                // quiet period wraps past midnight
                if (millis > disturbFrom && millis < 24 * 60 * 60 * 1000)
                    ;
                else if (millis >= (disturbUntil + disturbFrom - 24 * 60 * 60 * 1000))
                    scheduleAlert();
            }
            else
            {
                // quiet period: disturbFrom to disturbFrom + disturbUntil
                if (millis > disturbFrom && millis < disturbUntil + disturbFrom)
                    ;
                else
                    scheduleAlert();
            }
        }
        else
            scheduleAlert();
    }

    /**
     * Debounced like setPendingMessage, so several calls within 500 ms give one alert.
     */
    private void scheduleAlert()
    {
        handler.removeCallbacks(alertTask);
        handler.postDelayed(alertTask, 500); // wait for 500ms
    }
}
