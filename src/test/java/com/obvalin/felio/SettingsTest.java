/*
 * Exercises the settings screens reached from the main screen's drawer. Each test registers
 * accounts, launches the app logged on and clicks through screens with AppHost. Several tests
 * clear the local shared preferences and launch again, so the value shown must come back from the
 * server on logon. Others check alerts through the shadow vibrator, the traffic counters, feedback
 * kept on the server and crash reports in the log. The helpers build on each other: setting opens
 * a screen from the settings, noDisturb drives the period screen through pickTime, and relaunch
 * empties the started intents before launching again.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.settings.UserStatistics;
import com.obvalin.feiliao.ui.activity.chat.ChatNavigateActivity;
import com.obvalin.feiliao.ui.activity.setting.DataFlowStatisticsActivity;
import com.obvalin.feiliao.ui.activity.setting.FeedbackActivity;
import com.obvalin.feiliao.ui.activity.setting.MsgOptionsActivity;
import com.obvalin.feiliao.ui.activity.setting.NoDisturbTimeActivity;
import com.obvalin.feiliao.ui.activity.setting.SettingActivity;
import com.obvalin.feiliao.ui.activity.setting.SkinManagerActivity;
import com.obvalin.feiliao.ui.activity.setting.AppManagerActivity;
import com.obvalin.feiliao.ui.activity.card.PrivateDiaryActivity;
import com.obvalin.feiliao.ui.activity.recommend.BuddyRecommendCardActivity;
import com.obvalin.feiliao.utils.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

/** The settings reached from the drawer, from the start of the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    @After
    public void tearDown() throws Exception
    {
        // Runs after each test, passing or failing, so accounts and app state from one test do not
        // reach the next.
        AppHost.reset();
    }

    /** Picks the time in the time picker the screen shows last. */
    private static void pickTime(int hour, int minute)
    {
        // Idling first lets the click that opens the picker finish, so getLatestDialog returns
        // this picker and not an older dialog.
        AppHost.idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button commits the time set by updateTime, so the screen's listener
        // receives it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** Turns the no-disturb period on from the message options, from one time to the other, and saves it; returns its screen. */
    private static Activity noDisturb(Activity options, int fromHour, int fromMinute, int toHour, int toMinute) throws Exception
    {
        options.findViewById(R.id.no_disturb_time_layout).performClick();
        Activity period = AppHost.followForResult(options);
        assertTrue(period instanceof NoDisturbTimeActivity);
        // One tap turns the period on. This assumes it starts off, as for a newly registered
        // account.
        period.findViewById(R.id.no_disturb_notification).performClick();
        period.findViewById(R.id.begin_time_layout).performClick();
        pickTime(fromHour, fromMinute);
        period.findViewById(R.id.end_time_layout).performClick();
        pickTime(toHour, toMinute);
        // The top right control saves the period. The caller then waits for the commit before
        // checking it.
        period.findViewById(R.id.card_top_rignt_controller).performClick();
        return period;
    }

    /** The drawer's settings, then the screen that the view with the id opens. */
    private static Activity setting(Activity main, int id) throws Exception
    {
        main.findViewById(R.id.navigate_setting_layout).performClick();
        // The drawer entry opens the settings screen for a result, and clicking the view with the
        // id opens the screen returned.
        return AppHost.click(AppHost.followForResult(main), id);
    }

    /** Starts the app again; the screens started for a result before stay in the started list until taken. */
    private static Activity relaunch(Activity any, Credentials c) throws Exception
    {
        // Each getNextStartedActivity call takes one intent from the shadow's list, so the loop
        // empties it. Screens followed after the new launch are then ones it started.
        while (shadowOf(any).getNextStartedActivity() != null) {}
        return AppHost.launchLoggedOn(c);
    }

    /** Bob writes to the user, registered after him with the name and logged on from the app's start; the chat tab once it lists his chat. */
    private static ChatNavigateActivity bobsChat(long bobMobile, String name) throws Exception
    {
        Credentials bob = AppHost.register(bobMobile, "bob");
        // The user's number is bob's plus one, and bob is registered first.
        Credentials c = AppHost.register(bobMobile + 1, name);
        Activity main = AppHost.launchLoggedOn(c);
        new AppHost.Peer(bob).sendText(c.getAccountId(), "hi " + name);
        ChatNavigateActivity chats = AppHost.tab(main, ChatNavigateActivity.class);
        ListView list = (ListView) chats.findViewById(R.id.activity_chat_navigate_recent_list);
        // The chat appears once bob's message is handled. waitForTimed gives it up to 20.
        assertTrue("bob's chat", AppHost.waitForTimed(() -> list.getAdapter().getCount() == 1, 20));
        return chats;
    }

    @Test
    public void aMessageInsideTheNoDisturbPeriodRaisesNoAlert() throws Exception
    {
        Credentials bob = AppHost.register(13800002511L, "bob");
        Credentials c = AppHost.register(13800002512L, "hana");
        Activity main = AppHost.launchLoggedOn(c);
        AppHost.Peer peer = new AppHost.Peer(bob);
        peer.sendText(c.getAccountId(), "one");
        // The shadow keeps the last vibration pattern, so a non-null pattern shows an alert was
        // raised.
        final ShadowVibrator vibrator = shadowOf((android.os.Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue("alert outside the period", AppHost.waitForTimed(() -> vibrator.getPattern() != null, 10));

        // From an hour ago to two hours on; the ringtone and the vibration are one alert.
        ShadowVibrator.reset();
        Activity options = setting(main, R.id.msg_options_layout);
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        // The period runs an hour back to two hours on. At 14h it is 13:00 to 16:00. At 0h, (0 +
        // 23) % 24 = 23 gives 23:00 to 02:00, a period over midnight.
        noDisturb(options, (hour + 23) % 24, 0, (hour + 2) % 24, 0);
        final UserSettings local = AppCore.getInstance().getStorageManager().userSettings;
        // The second message is sent only once the period is committed to the local settings.
        assertTrue("period committed", AppHost.waitFor(() -> local.isDisturbEnabled, 10));
        peer.sendText(c.getAccountId(), "two");
        final com.obvalin.feiliao.datastruct.ChatSession chat = AppCore.getInstance().getDataCache().findChat(bob.getAccountId());
        // The cached chat shows the second message, so the app has handled it and decided about an
        // alert.
        assertTrue("second message", AppHost.waitForTimed(() -> "two".equals(chat.getLastMessage().getContent()), 10));
        // A condition that never holds makes this simply wait 2 units, giving a late alert time to
        // show before the null check.
        AppHost.waitForTimed(() -> false, 2);
        assertNull(vibrator.getPattern());
        peer.close();
    }

    @Test
    public void voiceRemindAndTheNoDisturbPeriodAreKeptByTheServerForTheNextLogon() throws Exception
    {
        Credentials c = AppHost.register(13800002501L, "gina");
        Activity main = AppHost.launchLoggedOn(c);
        main.findViewById(R.id.navigate_setting_layout).performClick();
        Activity settings = AppHost.followForResult(main);
        assertTrue(settings instanceof SettingActivity);
        Activity options = AppHost.click(settings, R.id.msg_options_layout);
        assertTrue(options instanceof MsgOptionsActivity);

        // Voice remind off: only that flag is committed, vibration stays on.
        CheckBox ring = (CheckBox) options.findViewById(R.id.ring_remind_ch);
        // Both boxes are read from the options screen before any change.
        CheckBox vibration = (CheckBox) options.findViewById(R.id.vibration_remind_ch);
        assertTrue(ring.isChecked());
        ring.performClick();
        final UserSettings local = AppCore.getInstance().getStorageManager().userSettings;
        // The flag is committed asynchronously to the local settings, so the test waits for it
        // before reading the boxes.
        assertTrue("voice remind committed", AppHost.waitFor(() -> !local.voiceRemind, 10));
        assertFalse(ring.isChecked());
        assertTrue(vibration.isChecked());
        assertTrue(local.shakeRemind);

        // No disturb from 22:30 to 07:00.
        Activity period = noDisturb(options, 22, 30, 7, 0);
        // Times are kept as milliseconds. 22:30 is 22 × 3600000 + 30 × 60000 = 81000000 for
        // disturbFrom.
        assertTrue("period committed", AppHost.waitFor(() -> local.isDisturbEnabled
                && local.disturbFrom == 22 * 3600000L + 30 * 60000L && local.disturbTo == 8 * 3600000L + 30 * 60000L, 10));
        period.finish();
        // Finishing the period screen and returning its result lets the options screen update its
        // label.
        AppHost.returnResult(period);
        assertEquals("22:30-07:00", ((TextView) options.findViewById(R.id.no_disturb_time_notification)).getText().toString());

        // A new phone: nothing kept locally; the next logon brings the settings back from the server.
        while (shadowOf(options).getNextStartedActivity() != null) {} // the screens started for a result above
        // commit() writes the cleared preferences synchronously, so nothing local remains before
        // the app starts again.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPaths.userSettingName, Context.MODE_PRIVATE).edit().clear().commit();
        main = AppHost.launchLoggedOn(c); // starts the app again
        // If another screen opens instead, the failure message is that screen's class name.
        assertTrue(main.getClass().getName(), main instanceof com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity);
        main.findViewById(R.id.navigate_setting_layout).performClick();
        options = AppHost.click(AppHost.followForResult(main), R.id.msg_options_layout);
        assertFalse(((CheckBox) options.findViewById(R.id.ring_remind_ch)).isChecked());
        assertTrue(((CheckBox) options.findViewById(R.id.vibration_remind_ch)).isChecked());
        // The label shown after the new logon matches the one before, so the period came from the
        // server.
        assertEquals("22:30-07:00", ((TextView) options.findViewById(R.id.no_disturb_time_notification)).getText().toString());
    }

    @Test
    public void aPeriodEndingAtMidnightShowsItsEndAsMidnight() throws Exception
    {
        Activity main = AppHost.launchLoggedOn(AppHost.register(13800002621L, "lena"));
        Activity period = noDisturb(setting(main, R.id.msg_options_layout), 23, 0, 0, 0);
        final UserSettings local = AppCore.getInstance().getStorageManager().userSettings;
        // The test waits until the period is on and its end value is committed before reading the
        // label.
        assertTrue("period committed", AppHost.waitFor(() -> local.isDisturbEnabled && local.disturbTo == 3600000L, 10));
        AppHost.idle();
        assertEquals("00:00", ((TextView) period.findViewById(R.id.end_time_notification)).getText().toString());
    }

    @Test
    public void aSkinChangesTheTitleBarsColour() throws Exception
    {
        Activity main = AppHost.launchLoggedOn(AppHost.register(13800002521L, "ines"));
        main.findViewById(R.id.navigate_setting_layout).performClick();
        Activity settings = AppHost.followForResult(main);
        View bar = settings.findViewById(R.id.main_child_header);
        // getCreatedFromResId gives the drawable the bar's background was made from; for a new
        // account it is deep grey.
        assertEquals(R.drawable.theme_top_style_deep_grey, shadowOf(bar.getBackground()).getCreatedFromResId());
        Activity skins = AppHost.click(settings, R.id.skin_manager_layout);
        assertTrue(skins instanceof SkinManagerActivity);
        ListView list = (ListView) skins.findViewById(R.id.top_style_setting_list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // pink
        AppHost.idle();
        assertEquals(R.drawable.theme_top_style_pink, shadowOf(skins.findViewById(R.id.main_child_header).getBackground()).getCreatedFromResId());
        // The settings screen behind the skin list is already open, and its bar changes too.
        assertEquals(R.drawable.theme_top_style_pink, shadowOf(bar.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aSentMessageShowsInTheTrafficStatisticsAndAResetZeroesThem() throws Exception
    {
        ChatNavigateActivity chats = bobsChat(13800002531L, "kai");
        // The chat tab is hosted in the main activity, which starts the chat screen.
        Activity main = chats.getParent();
        final ListView list = (ListView) chats.findViewById(R.id.activity_chat_navigate_recent_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity chat = AppHost.follow(main, 2);
        AppHost.type(chat, R.id.chat_footer_input_edittext, "hello bob");
        chat.findViewById(R.id.chat_footer_send_btn).performClick();
        final UserStatistics stats = AppCore.getInstance().getStorageManager().userStatistics;
        // The app's sent message counter is the source the traffic screen shows.
        assertTrue("sent", AppHost.waitFor(() -> stats.sendMsgCount == 1, 10));

        Activity traffic = setting(main, R.id.traffic_statistics_layout);
        assertTrue(traffic instanceof DataFlowStatisticsActivity);
        TextView sent = (TextView) traffic.findViewById(R.id.layout_traffic_send_msg_count);
        // The expected text is the app's own format string filled with "1".
        assertEquals(traffic.getString(R.string.dataflow_send_msg, "1"), sent.getText().toString());
        traffic.findViewById(R.id.ok_cancel_button_cancel).performClick(); // reset
        AppHost.confirmDialog();
        // After the confirmed reset, the same view shows the format filled with "0".
        assertEquals(traffic.getString(R.string.dataflow_send_msg, "0"), sent.getText().toString());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception
    {
        Credentials c = AppHost.register(13800002551L, "lena");
        Activity feedback = setting(AppHost.launchLoggedOn(c), R.id.feedback_layout);
        assertTrue(feedback instanceof FeedbackActivity);
        // The spaces around the text are part of the test: the server must keep it trimmed.
        AppHost.type(feedback, R.id.layout_feedback_content, "  more skins, please ");
        feedback.findViewById(R.id.layout_feedback_submit).performClick();
        // The success toast is awaited, and the screen finishes after the submit.
        assertEquals(feedback.getString(R.string.feedback_success), AppHost.toast(5));
        assertTrue(feedback.isFinishing());
        // The server keeps each entry as the account id, ": " and the trimmed text.
        assertTrue("kept", AppHost.waitFor(() -> AppHost.server().getFeedback().contains(c.getAccountId() + ": more skins, please"), 10));
    }

    @Test
    public void clearingTheHistoryEmptiesTheConversationList() throws Exception
    {
        ChatNavigateActivity chats = bobsChat(13800002541L, "jo");
        Activity main = chats.getParent();
        final ListView list = (ListView) chats.findViewById(R.id.activity_chat_navigate_recent_list);
        main.findViewById(R.id.navigate_setting_layout).performClick();
        android.app.Instrumentation system = new android.app.Instrumentation();
        // An Instrumentation drives the tab's lifecycle by hand, pausing it as the settings screen
        // covers it.
        system.callActivityOnPause(chats);
        Activity settings = AppHost.followForResult(main);
        settings.findViewById(R.id.layout_setting_delete_all_messages).performClick();
        AppHost.confirmDialog();
        // Back to the chat tab, which reloads the list when it is shown again.
        settings.finish();
        AppHost.returnResult(settings);
        // Resuming the tab makes it reload the list, which must now be empty.
        system.callActivityOnResume(chats);
        assertTrue("emptied", AppHost.waitForTimed(() -> list.getAdapter().getCount() == 0, 10));
    }

    @Test
    public void theAppManagementListsFriendRecommendSwitchIsKeptByTheServer() throws Exception
    {
        Credentials c = AppHost.register(13800002561L, "mia");
        Activity apps = setting(AppHost.launchLoggedOn(c), R.id.app_manager_layout);
        assertTrue(apps instanceof AppManagerActivity);
        Activity helper = AppHost.click(apps, R.id.fetion_friend_layout); // the partner helper's card
        assertTrue(helper instanceof com.obvalin.feiliao.ui.activity.card.ObvalinRobotCardActivity);
        // The helper's card shows the app's display name for it somewhere in its window.
        assertTrue(AppHost.texts(helper.getWindow().getDecorView()).contains(apps.getString(R.string.display_item_fetion)));
        Activity card = AppHost.click(apps, R.id.friend_recommend_layout);
        assertTrue(card instanceof BuddyRecommendCardActivity);
        CheckBox recommend = (CheckBox) card.findViewById(R.id.buddy_recommend_card_synchronous);
        // A new account has the recommend switch on.
        assertTrue(recommend.isChecked()); // on for a new account
        recommend.performClick();
        final com.obvalin.feiliao.settings.AppSettings local = AppCore.getInstance().getStorageManager().appSettings;
        // The switch is committed to the local app settings before the preferences are cleared.
        assertTrue("committed", AppHost.waitFor(() -> !local.friendRecommendEnabled, 10));

        // A new phone: the next logon brings the switch back from the server.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPaths.appManagerSettingName, Context.MODE_PRIVATE).edit().clear().commit();
        // Only the server can restore the switch on this logon, since the local file was cleared.
        apps = setting(relaunch(apps, c), R.id.app_manager_layout);
        card = AppHost.click(apps, R.id.friend_recommend_layout);
        assertFalse(((CheckBox) card.findViewById(R.id.buddy_recommend_card_synchronous)).isChecked());
    }

    @Test
    public void thePrivateDiarySwitchIsKeptForTheNextStart() throws Exception
    {
        Credentials c = AppHost.register(13800002571L, "noor");
        Activity diary = AppHost.click(setting(AppHost.launchLoggedOn(c), R.id.app_manager_layout), R.id.toggle_diary_layout);
        assertTrue(diary instanceof PrivateDiaryActivity);
        android.widget.ToggleButton toggle = (android.widget.ToggleButton) diary.findViewById(R.id.card_write_driary_toogle);
        // Off for a new account.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // No preferences are cleared here, so the switch is expected from what the app stored
        // locally.
        diary = AppHost.click(setting(relaunch(diary, c), R.id.app_manager_layout), R.id.toggle_diary_layout);
        assertTrue(((android.widget.ToggleButton) diary.findViewById(R.id.card_write_driary_toogle)).isChecked());
    }

    @Test
    public void rateTheAppOpensTheMarket() throws Exception
    {
        Activity main = AppHost.launchLoggedOn(AppHost.register(13800002581L, "omar"));
        main.findViewById(R.id.navigate_setting_layout).performClick();
        Activity settings = AppHost.followForResult(main);
        settings.findViewById(R.id.android_market_layout).performClick();
        // The intent the settings screen started is read from the shadow and not run.
        android.content.Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, market.getAction());
        // The market URI carries the app's package name.
        assertEquals("market://details?id=com.obvalin.felio", market.getDataString());
    }

    @Test
    public void aCrashLogAndTheUsageCountsAreSentAfterTheNextLogon() throws Exception
    {
        Credentials c = AppHost.register(13800002591L, "pia");
        Activity main = AppHost.launchLoggedOn(c);
        AppHost.click(setting(main, R.id.app_manager_layout), R.id.toggle_diary_layout); // counted as 5005
        // The keep-alive puts this run's counts by for the next logon.
        final org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // The first scheduled alarm is taken as the keep-alive. The list is cleared and the
        // alarm's PendingIntent sent at once instead of waiting for its time.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm keepAlive = alarms.getNextScheduledAlarm();
        alarms.getScheduledAlarms().clear();
        keepAlive.operation.send();
        final android.content.SharedPreferences pending = main.getSharedPreferences("crash_reporter", Context.MODE_PRIVATE);
        // The counts are put by in the "crash_reporter" preferences under "event_" followed by the
        // id.
        assertTrue("put by", AppHost.waitFor(() -> pending.contains("event_5005"), 10));
        // An exception escapes the main thread: the JVM hands it to the thread's handler, which ends the process.
        SecurityManager exit = new SecurityManager()
        {
            // All permissions are allowed except exit, which throws. The handler's attempt to end
            // the process then unwinds back here.
            @Override public void checkPermission(java.security.Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        };
        System.setSecurityManager(exit);
        try
        {
            // The thread's own handler is called directly, as the JVM would for an uncaught
            // exception.
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // Reached only if the handler returns without trying to exit.
            fail("the process goes on");
        }
        catch (SecurityException ended) {}
        finally
        {
            // Removing the security manager in finally keeps exit working for the rest of the run.
            System.setSecurityManager(null);
        }
        int level = Logger.logLevel;
        // The level is restored in finally, since it is a static field other tests read.
        Logger.logLevel = 1; // the reports go to the log at the info level
        try
        {
            relaunch(main, c); // the process ended: this run's counts with it
            final java.util.List<String> sent = new java.util.ArrayList<String>();
            // The log is read again on each poll, and the list rebuilt so no entry is counted
            // twice.
            assertTrue("sent", AppHost.waitFor(() -> {
                sent.clear();
                for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("CrashReporter"))
                    sent.add(item.msg);
                return sent.stream().anyMatch(m -> m.startsWith("event counts: "));
            }, 10));
            assertTrue(sent.toString(), sent.stream().anyMatch(m -> m.startsWith("crash ") && m.contains("crashed by uncaught exception")));
            // The pattern finds 5005=1 anywhere in the comma-separated counts. "event counts:
            // 5001=2, 5005=1" matches, while "5005=10" does not.
            assertTrue(sent.toString(), sent.stream().anyMatch(m -> m.matches("event counts: (.*, )?5005=1(, .*)?")));
        }
        finally
        {
            Logger.logLevel = level;
        }
    }
}
