package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.ui.activity.setting.MsgOptionsActivity;
import com.obvalin.feiliao.ui.activity.setting.NoDisturbTimeActivity;
import com.obvalin.feiliao.ui.activity.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings reached from the drawer, from the start of the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    /** Picks the time in the time picker the screen shows last. */
    private static void pickTime(int hour, int minute)
    {
        AppHost.idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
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
        CheckBox vibration = (CheckBox) options.findViewById(R.id.vibration_remind_ch);
        assertTrue(ring.isChecked());
        ring.performClick();
        final UserSettings local = AppCore.getInstance().getStorageManager().userSettings;
        assertTrue("voice remind committed", AppHost.waitFor(() -> !local.voiceRemind, 10));
        assertFalse(ring.isChecked());
        assertTrue(vibration.isChecked());
        assertTrue(local.shakeRemind);

        // No disturb from 22:30 to 07:00.
        options.findViewById(R.id.no_disturb_time_layout).performClick();
        Activity period = AppHost.followForResult(options);
        assertTrue(period instanceof NoDisturbTimeActivity);
        period.findViewById(R.id.no_disturb_notification).performClick();
        period.findViewById(R.id.begin_time_layout).performClick();
        pickTime(22, 30);
        period.findViewById(R.id.end_time_layout).performClick();
        pickTime(7, 0);
        period.findViewById(R.id.card_top_rignt_controller).performClick();
        assertTrue("period committed", AppHost.waitFor(() -> local.isDisturbEnabled
                && local.disturbFrom == 22 * 3600000L + 30 * 60000L && local.disturbTo == 8 * 3600000L + 30 * 60000L, 10));
        period.finish();
        AppHost.returnResult(period);
        assertEquals("22:30-07:00", ((TextView) options.findViewById(R.id.no_disturb_time_notification)).getText().toString());

        // A new phone: nothing kept locally; the next logon brings the settings back from the server.
        while (shadowOf(options).getNextStartedActivity() != null) {} // the screens started for a result above
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPaths.userSettingName, Context.MODE_PRIVATE).edit().clear().commit();
        main = AppHost.launchLoggedOn(c); // starts the app again
        assertTrue(main.getClass().getName(), main instanceof com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity);
        main.findViewById(R.id.navigate_setting_layout).performClick();
        options = AppHost.click(AppHost.followForResult(main), R.id.msg_options_layout);
        assertFalse(((CheckBox) options.findViewById(R.id.ring_remind_ch)).isChecked());
        assertTrue(((CheckBox) options.findViewById(R.id.vibration_remind_ch)).isChecked());
        assertEquals("22:30-07:00", ((TextView) options.findViewById(R.id.no_disturb_time_notification)).getText().toString());
    }
}
