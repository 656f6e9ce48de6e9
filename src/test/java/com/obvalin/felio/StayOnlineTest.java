/*
 * Tests staying online and leaving the app. It covers reconnection after a dropped socket, with
 * the keep-alive alarm rescheduled each time it fires, and a background message raising a
 * notification whose tap leads through the launcher and main frame to the chat. It also covers a
 * second logon of the same account forcing a return to the logon screen, logout from the settings,
 * and exit and quit ending the process. AppHost.Peer acts as another client, and tearDown resets
 * AppHost and the alarms so no schedule leaks into the next test.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.chat.ChatNavigateActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.logon.RegisterPreviousActivity;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;
import com.obvalin.feiliao.ui.activity.setting.AccountManagerActivity;
import com.obvalin.feiliao.ui.activity.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Staying online, notifications, logout and forced logout, from the start of the app. */
@RunWith(RobolectricTestRunner.class)
public class StayOnlineTest
{
    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
        // Alarms are reset separately from the rest of AppHost, since the first test clears and
        // fires them.
        AppHost.resetAlarms();
    }

    @Test
    public void aDroppedSocketIsLoggedOnAgainAndKeptAliveByTheAlarm() throws Exception
    {
        Activity screen = AppHost.launchLoggedOn(AppHost.register(13800000011L, "carol"));
        assertTrue(screen instanceof MainContainerActivity);
        // isConnecting must be true once logged on; it is checked again after the drop and after
        // the alarm.
        assertTrue(AppCore.getInstance().getEventManager().isConnecting());

        // The network drops the socket: the app reconnects and logs on by itself.
        AppHost.dropSocket();
        assertTrue("logged on again", AppHost.waitFor(() -> AppCore.getInstance().getEventManager().isConnecting(), 20));

        // The keep-alive alarm is set at the session's interval; firing it keeps the logon.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("keep-alive alarm", alarm);
        // Clearing the schedule first means a non-null next alarm after firing can only be one set
        // by the firing itself.
        alarms.getScheduledAlarms().clear();
        // Sends the alarm's PendingIntent as the system would when it goes off.
        alarm.operation.send();
        assertTrue("next keep-alive", AppHost.waitFor(() -> alarms.getNextScheduledAlarm() != null, 10));
        assertTrue(AppCore.getInstance().getEventManager().isConnecting());
    }

    @Test
    public void aMessageInTheBackgroundRaisesANotificationThatOpensTheChat() throws Exception
    {
        Credentials bob = AppHost.register(13800000013L, "bob");
        Credentials dave = AppHost.register(13800000012L, "dave");
        Activity screen = AppHost.launchLoggedOn(dave);
        // Pausing and stopping the only activity puts the app in the background, so the incoming
        // message is notified.
        new android.app.Instrumentation().callActivityOnPause(screen);
        new android.app.Instrumentation().callActivityOnStop(screen);

        // A second client logged on as bob sends to dave through the server.
        AppHost.Peer peer = new AppHost.Peer(bob);
        peer.sendText(dave.getAccountId(), "hello dave");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notifier posts its update 600 ms later on the main looper, whose clock the test moves.
        assertTrue("notification", AppHost.waitFor(() -> {
            // Moves the main looper's clock 100 ms per check, so the 600 ms delayed post falls due
            // within a few polls.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The notification is expected under id 0.
            return shadowOf(nm).getNotification(0) != null;
        }, 20));
        peer.close();

        Notification n = shadowOf(nm).getNotification(0);
        // The saved intent of the content PendingIntent is what a tap would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap opens LauncherActivity, which hands it to the main frame, which opens the chat.
        Activity launcher = Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap).setup().get();
        AppHost.idle();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), main.getComponent().getClassName());
        Activity frame = Robolectric.buildActivity(MainContainerActivity.class, main).setup().get();
        Intent chat = shadowOf(frame).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        // The session id must match the cached chat with bob; -1 is returned if the extra is
        // absent.
        assertEquals(AppCore.getInstance().getDataCache().findChat(bob.getAccountId()).getSessionId(), chat.getIntExtra("chat_session_id", -1));
    }

    @Test
    public void logonElsewhereReturnsToTheLogonScreenWithTheServersMessage() throws Exception
    {
        Credentials erin = AppHost.register(13800000014L, "erin");
        Activity screen = AppHost.launchLoggedOn(erin);
        // A second client logging on with erin's own credentials makes the app's session end; the
        // peer is closed at once.
        new AppHost.Peer(erin).close();
        // The main screen finishes once the app handles being logged off, having started the logon
        // screen.
        assertTrue("back to logon", AppHost.waitFor(() -> screen.isFinishing(), 20));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegisterPreviousActivity.class.getName(), next.getComponent().getClassName());
        // Building the logon screen with that intent is what shows the dialog with the server's
        // message.
        Robolectric.buildActivity(RegisterPreviousActivity.class, next).setup();
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Your account has logged on on another device.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void logoutFromTheSettingsReturnsToTheIntroduction() throws Exception
    {
        Activity main = AppHost.launchLoggedOn(AppHost.register(13800000015L, "frank"));
        main.findViewById(R.id.navigate_setting_layout).performClick();
        Activity settings = AppHost.followForResult(main);
        assertTrue(settings instanceof SettingActivity);
        settings.findViewById(R.id.Logout_layout).performClick();
        Activity account = AppHost.followForResult(settings);
        assertTrue(account instanceof AccountManagerActivity);
        account.findViewById(R.id.change_account_btn).performClick();
        AppHost.idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Each screen finishes on its way back; returnResult delivers its result to the screen
        // below, which then finishes too.
        assertTrue(account.isFinishing());
        AppHost.returnResult(account);
        assertTrue(settings.isFinishing());
        AppHost.returnResult(settings);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterPreviousActivity.class.getName(), next.getComponent().getClassName());
        // Logout also removes the stored account.
        assertFalse(AppCore.getInstance().settings.hasAccount());
    }

    @Test
    public void afterExitTheNextStartLogsOnAgainAndQuitEndsTheApp() throws Exception
    {
        Credentials bob = AppHost.register(13800003301L, "bob");
        Credentials gina = AppHost.register(13800003302L, "gina");
        Activity main = AppHost.launchLoggedOn(gina);
        main.findViewById(R.id.navigate_setting_layout).performClick();
        Activity settings = AppHost.followForResult(main);
        settings.findViewById(R.id.exit_feliao_layout).performClick();
        AppHost.confirmDialog();
        AppHost.returnResult(settings);
        // Exit must both finish the main screen and kill the process in Robolectric's record.
        assertTrue("exited", main.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Started again from the launcher: logged on, a message arrives.
        while (shadowOf(main).getNextStartedActivity() != null) {} // the settings, started for a result
        // Clears the kill record so the later quit check sees only a new kill.
        ShadowProcess.clearKilledProcesses();
        // The launcher intent then starts the app anew, which must log on again.
        AppHost.restart();
        main = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        AppHost.loggedOn(main);
        AppHost.Peer peer = new AppHost.Peer(bob);
        peer.sendText(gina.getAccountId(), "welcome back");
        // Polls the cached chat with bob until its last message is the one just sent.
        assertTrue("message", AppHost.waitFor(() -> {
            ChatSession chat = AppCore.getInstance().getDataCache().findChat(bob.getAccountId());
            return chat != null && chat.getLastMessage() != null && "welcome back".equals(chat.getLastMessage().getContent());
        }, 20));
        peer.close();

        // Quit from the chat tab's menu ends the app.
        ChatNavigateActivity chats = AppHost.tab(main, ChatNavigateActivity.class);
        RoboMenu menu = new RoboMenu(chats);
        chats.onCreateOptionsMenu(menu);
        // The menu is created first so item 11, which the test uses as quit, exists to be
        // selected.
        chats.onOptionsItemSelected(menu.findItem(11));
        // Quit asks for the same confirmation as exit before ending the app.
        AppHost.confirmDialog();
        assertTrue("quit", main.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
