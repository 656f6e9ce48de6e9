/*
 * Posts and cancels three status-bar notifications kept in static shared state. The unread-message
 * hint uses id 0 and opens LauncherActivity. The pending system-message notice uses id 1 and opens
 * SysMessageUntreatedActivity. The exit notice uses id 2 and opens LauncherActivity. Each show
 * method runs initNotifications while the manager is still null, then changes and reposts its one
 * cached Notification object; each cancel method looks up the service afresh and cancels by the
 * matching id, so show and cancel ids must stay paired.
 */
package com.obvalin.feiliao.utils.system;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.sysmessage.SysMessageUntreatedActivity;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;
import com.obvalin.felio.ui.activity.LauncherActivity;

/**
 * 通知帮助类
 * 
 * 创建notification的工具类
 * 
 */
public class NotificationHelper {
	/**
	 * Used as the title of every notification, and reassigned on each initNotifications run.
	 */
	private static String appName;
	private static NotificationManager notificationManager;
	/**
	 * Created once and reused, so each show call overwrites the fields left by the previous one.
	 */
	private static Notification hintNotification;
	private static Notification sysMessageNotification;
	private static Notification exitNotification;

	/**
	 * 取消新消息通知
	 */
	public static void cancelHintNotification() {
		try {
			final NotificationManager nm = (NotificationManager) AppCore.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);
			// Id 0 matches the id that showHintNotification posts with.
			nm.cancel(0);
		} catch (final Exception ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * 显示通知栏未读消息条数
	 * 
	 * @param unreadCount
	 */
	public static void showHintNotification(int unreadCount, String tickText) {
		// A null manager signals that no notification object has been built yet.
		if (notificationManager == null) {
			initNotifications(AppCore.getInstance().getApplication());
		}
		// The unread count is passed as a string format argument, so a count of 3 fills the
		// resource template with "3".
		String message = AppCore.getInstance().getResources()
				.getString(R.string.notification_hint, unreadCount + "");
		if (StringUtils.isBlank(tickText)) {
			// A blank ticker clears any ticker left from an earlier call on this shared object, so
			// no scrolling text appears.
			hintNotification.tickerText = null;
		} else  {
			hintNotification.tickerText = tickText;
		}
		// Assigns the flag rather than ORing it, so the hint carries lights only and is not
		// auto-cancelled when tapped.
		hintNotification.flags = Notification.FLAG_SHOW_LIGHTS;
		hintNotification.when = System.currentTimeMillis();
		// Reuses the content intent built in initNotifications, so a tap opens LauncherActivity.
		hintNotification.setLatestEventInfo(AppCore.getInstance().getApplication(), appName,
				message, hintNotification.contentIntent);
		notificationManager.notify(0, hintNotification);
	}

	/**
	 * 初始化通知
	 * 
	 * @param context
	 */
	private static void initNotifications(Context context) {
		appName = context.getString(R.string.app_name);

		// Each field is guarded by a null check, the class lock and a second null check inside, so
		// each object is built at most once even when show methods race.
		if (notificationManager == null) {
			synchronized (NotificationHelper.class) {
				if (notificationManager == null) {
					notificationManager = (NotificationManager) AppCore.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
				}
			}
		}

		if (hintNotification == null) {
			synchronized(NotificationHelper.class) {
				if (hintNotification == null) {
					hintNotification = new Notification();
					final Intent intent = new Intent(context, LauncherActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Marks the launch as coming from this notification; the exit notice's intent
					// carries no such extra.
					intent.putExtra("notification", true);
					// Its request code differs from the 0 used by the exit notice, whose intent
					// targets the same activity with the same flags. PendingIntent matching
					// ignores extras, so with a shared code FLAG_UPDATE_CURRENT would give both
					// notices the same PendingIntent and the same extras.
					final PendingIntent pendingIntent = PendingIntent.getActivity(context, 61441,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
					hintNotification.contentIntent = pendingIntent; 
					hintNotification.icon = R.drawable.icon_notification_layout;
				}
			}
		}

		if (sysMessageNotification == null) {
			synchronized(NotificationHelper.class) {
				if (sysMessageNotification == null) {
					sysMessageNotification = new Notification();
					final Intent intent = new Intent(context, SysMessageUntreatedActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					sysMessageNotification.contentIntent = pendingIntent;
					// FLAG_AUTO_CANCEL removes this notice once the user taps it.
					sysMessageNotification.flags = Notification.FLAG_AUTO_CANCEL;
					sysMessageNotification.icon = R.drawable.icon_notification_layout;
				}
			}
		}

		if (exitNotification == null) {
			synchronized(NotificationHelper.class) {
				if (exitNotification == null) {
					exitNotification = new Notification();
					final Intent intent = new Intent(context, LauncherActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					exitNotification.contentIntent = pendingIntent;
					exitNotification.flags = Notification.FLAG_AUTO_CANCEL;
					exitNotification.icon = R.drawable.icon_notification_layout;
				}
			}
		}

	}

	/**
	 * 展示存在系统消息需要处理
	 * 
	 * @param context
	 * @param tickerText
	 */
	public static void showSysMessageNotification(final Context context, final CharSequence tickerText) {
		if (notificationManager == null) {
			initNotifications(AppCore.getInstance().getApplication());
		}
		final String data = context.getString(R.string.notificationutils_hassysmessagewaitfordeal);
		// The ticker is replaced on every call, even with null.
		sysMessageNotification.tickerText = tickerText; 
		sysMessageNotification.when = System.currentTimeMillis();
		hintNotification.flags = Notification.FLAG_SHOW_LIGHTS;
		sysMessageNotification.setLatestEventInfo(AppCore.getInstance().getApplication(), appName, data, sysMessageNotification.contentIntent);
		// Id 1 pairs with cancelSysMessageNotification.
		notificationManager.notify(1, sysMessageNotification);
	}

	public static void showExitNotification(final String message) {
		if (notificationManager == null) {
			initNotifications(AppCore.getInstance().getApplication());
		}
		// A null message falls back to the exit-hint string resource, while an empty string is
		// shown as given.
		final String notifyBar = message == null ? AppCore.getInstance().getResources()
				.getString(R.string.notification_exit_hint) : message;
		// Clears the ticker, so the exit notice updates without scrolling text.
		exitNotification.tickerText = null;
		exitNotification.when = System.currentTimeMillis();
		exitNotification.setLatestEventInfo(AppCore.getInstance().getApplication(), appName, notifyBar,
				exitNotification.contentIntent);
		// Id 2 pairs with cancelExitNotification.
		notificationManager.notify(2, exitNotification);
	}

	public static void cancelSysMessageNotification() {
		try {
			// Looks up the service directly, so this works before any show call has set up the
			// static manager.
			final NotificationManager nm = (NotificationManager) AppCore.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);
			nm.cancel(1);
		} catch (final Exception ignored) {
			ignored.printStackTrace();
		}
	}

	public static void cancelExitNotification() {
		try {
			final NotificationManager nm = (NotificationManager) AppCore.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);
			nm.cancel(2);
		} catch (final Exception ignored) {
			ignored.printStackTrace();
		}
	}
}
