package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.logon.RegisterPreviousActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

/** The start of the app, from LauncherActivity, with and without a stored account. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    @Test
    public void withoutAccountTheStartShowsTheIntroduction() throws Exception
    {
        Activity screen = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(screen.getClass().getName(), screen instanceof RegisterPreviousActivity);
        assertNotNull(screen.findViewById(R.id.btn_login));
        assertNotNull(screen.findViewById(R.id.btn_register));
    }

    @Test
    public void withAStoredAccountTheStartLogsOnAndShowsTheMainFrame() throws Exception
    {
        // An earlier run registered at the stand-in and stored what registration leaves behind
        // (RegisterBaseActivity.onRegisterSuccess), then the app is started again.
        Credentials c = AppHost.register(13800000001L, "alice");
        AppHost.store(c);

        Activity screen = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        AppHost.loggedOn(screen);
        // The four tabs, the chat tab showing (Robolectric's TabHost keeps the specs itself).
        ShadowTabHost tabs = shadowOf((TabHost) screen.findViewById(android.R.id.tabhost));
        for (int tag : new int[] { R.string.contactlist_tag, R.string.chat_navi_tag, R.string.discover_tag, R.string.mycard_tag })
            assertNotNull(tabs.getSpecByTag(screen.getString(tag)));
        assertEquals(screen.getString(R.string.chat_navi_tag), tabs.getCurrentTabSpec().getTag());
        assertNotNull("drawer", screen.findViewById(R.id.navigate_parent_layout));
        assertNull("no update offered (the stand-in has no package)", org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }
}
