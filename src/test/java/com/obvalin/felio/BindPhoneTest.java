package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.card.MyCardActivity;
import com.obvalin.feiliao.ui.activity.logon.BindPhoneActivity;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Binding a mobile number to an account made by mail, from the own card. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest
{
    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    @Test
    public void aMailAccountBindsAMobileNumberFromItsOwnCard() throws Exception
    {
        Activity frame = registerByMail("gina@example.org", "gina");
        MyCardActivity card = AppHost.tabAsTimePasses(frame, MyCardActivity.class);
        long mobile = 13800000061L;
        assertFalse(AppHost.texts(card.getWindow().getDecorView()).contains(String.valueOf(mobile)));
        // The current identity shows the mail account's name with the bind-phone item.
        String shown = AppCore.getInstance().settings.toAccount().getDisplayName();
        clickable(find(card.getWindow().getDecorView(), shown)).performClick();
        Activity bind = AppHost.followForResult(card);
        assertTrue(bind.getClass().getName(), bind instanceof BindPhoneActivity);

        ((EditText) bind.findViewById(R.id.et_account)).setText(String.valueOf(mobile));
        bind.findViewById(R.id.get_code).performClick();
        assertTrue("code sent", AppHost.waitFor(() -> AppHost.server().getSmsCode(mobile) != null, 10));
        assertTrue(AppHost.server().getLastSms(mobile)[1].contains(AppHost.server().getSmsCode(mobile)));
        // A mistyped code is refused; the right one afterwards binds.
        ((EditText) bind.findViewById(R.id.et_checkcode)).setText(AppHost.server().getSmsCode(mobile).equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.btn_login).performClick();
        assertEquals("验证码错误", AppHost.toast(10));
        ((EditText) bind.findViewById(R.id.et_checkcode)).setText(AppHost.server().getSmsCode(mobile));
        bind.findViewById(R.id.btn_login).performClick();
        assertTrue("bound", AppHost.waitFor(bind::isFinishing, 10));
        assertEquals(AppCore.getInstance().settings.accountId, AppHost.server().getAccountByMobile(mobile));

        AppHost.returnResult(bind);
        assertTrue(AppHost.texts(card.getWindow().getDecorView()).contains(String.valueOf(mobile)));
    }

    private static View find(View view, String text)
    {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static View clickable(View view)
    {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    private static Activity registerByMail(String mail, String name) throws Exception
    {
        Activity screen = AppHost.click(AppHost.launch(new Intent(Intent.ACTION_MAIN)), R.id.btn_register);
        ((EditText) screen.findViewById(R.id.et_account)).setText(mail);
        screen = AppHost.clickAndFollow(screen, R.id.btn_next, 10);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("secret99");
        ((EditText) screen.findViewById(R.id.et_pwd_repeat)).setText("secret99");
        screen = AppHost.click(screen, R.id.btn_next);
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        screen = AppHost.clickAndFollow(screen, R.id.btn_login, 10);
        screen.findViewById(R.id.btn_open_email).performClick();
        Matcher link = Pattern.compile("http://\\S+/cap/activate\\S+").matcher(read("http://127.0.0.1:"
                + AppHost.server().getHttpPort() + "/mail?m=" + shadowOf(screen).getNextStartedActivity().getDataString()));
        assertTrue(link.find());
        read(link.group());
        screen = AppHost.click(screen, R.id.btn_back_to_account);
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret99");
        screen = AppHost.clickAndFollow(screen, R.id.btn_login, 10);
        assertTrue(screen.getClass().getName(), screen instanceof MainContainerActivity);
        assertTrue("logged on", AppHost.waitFor(() -> AppCore.getInstance().getEventManager().isConnecting(), 20));
        return screen;
    }

    private static String read(String url) throws Exception
    {
        InputStream in = new URL(url).openStream();
        StringBuilder out = new StringBuilder();
        for (int b; (b = in.read()) >= 0;) out.append((char) b);
        return out.toString();
    }
}
