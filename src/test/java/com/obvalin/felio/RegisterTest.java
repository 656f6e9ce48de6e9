package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.logon.RegisterCheckCodeActivity;
import com.obvalin.feiliao.ui.activity.logon.RegisterNameActivity;
import com.obvalin.feiliao.ui.activity.logon.RegisterNewAccountActivity;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration and log-in from the introduction, through the real screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest
{
    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    @Test
    public void registerByMobileNumberLandsLoggedOnInTheMainFrame() throws Exception
    {
        Activity screen = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        screen = AppHost.click(screen, R.id.btn_register);
        assertTrue(screen instanceof RegisterNewAccountActivity);
        ((EditText) screen.findViewById(R.id.et_account)).setText("13800000011");
        screen = AppHost.clickAndFollow(screen, R.id.btn_next, 10);
        assertTrue(screen.getClass().getName(), screen instanceof RegisterCheckCodeActivity);
        ((EditText) screen.findViewById(R.id.et_checkcode)).setText(AppHost.server().getSmsCode(13800000011L));
        screen = AppHost.clickAndFollow(screen, R.id.btn_login, 10);
        assertTrue(screen.getClass().getName(), screen instanceof RegisterNameActivity);
        ((EditText) screen.findViewById(R.id.et_name)).setText("bob");
        screen = AppHost.clickAndFollow(screen, R.id.btn_login, 10);
        assertTrue(screen.getClass().getName(), screen instanceof MainContainerActivity);
        assertTrue("logged on", AppHost.waitFor(() -> AppCore.getInstance().getEventManager().isConnecting(), 20));
    }
}
