/*
 * Tests binding a mobile number to an account registered by mail. Each test opens the own card
 * tab, taps the item showing the account's display name and follows it to BindPhoneActivity,
 * started for a result. The first test sends a code over the test server's SMS, has a wrong code
 * refused, then binds with the right one and checks that the server maps the number to the app's
 * account id. The card then gets the bind screen's result and shows the number. The second test
 * checks that a number typed with dashes is refused by the screen's input check.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;

import android.app.Activity;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.card.MyCardActivity;
import com.obvalin.feiliao.ui.activity.logon.BindPhoneActivity;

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
        Activity frame = RegisterTest.registerByMail("gina@example.org", "gina");
        MyCardActivity card = AppHost.tabAsTimePasses(frame, MyCardActivity.class);
        long mobile = 13800000061L;
        // The number must be absent here, so the check at the end proves the card was refreshed by
        // the bind's result and was not showing it already.
        assertFalse(AppHost.texts(card.getWindow().getDecorView()).contains(String.valueOf(mobile)));
        // The current identity shows the mail account's name with the bind-phone item.
        String shown = AppCore.getInstance().settings.toAccount().getDisplayName();
        AppHost.clickable(AppHost.withText(card.getWindow().getDecorView(), shown)).performClick();
        Activity bind = AppHost.followForResult(card);
        assertTrue(bind.getClass().getName(), bind instanceof BindPhoneActivity);

        AppHost.type(bind, R.id.et_account, String.valueOf(mobile));
        bind.findViewById(R.id.get_code).performClick();
        assertTrue("code sent", AppHost.waitFor(() -> AppHost.server().getSmsCode(mobile) != null, 10));
        // Element 1 of the server's last SMS record to the number must contain the code the server
        // stored, so the message actually carried it.
        assertTrue(AppHost.server().getLastSms(mobile)[1].contains(AppHost.server().getSmsCode(mobile)));
        // A mistyped code is refused; the right one afterwards binds.
        AppHost.type(bind, R.id.et_checkcode, AppHost.server().getSmsCode(mobile).equals("000000") ? "111111" : "000000");
        // The code typed above never matches the stored one: it is 000000, or 111111 when the
        // server happened to issue 000000.
        bind.findViewById(R.id.btn_login).performClick();
        assertEquals("验证码错误", AppHost.toast(10));
        AppHost.type(bind, R.id.et_checkcode, AppHost.server().getSmsCode(mobile));
        bind.findViewById(R.id.btn_login).performClick();
        // The bind screen finishing is the app's sign of success; the next line checks the server
        // side of it.
        assertTrue("bound", AppHost.waitFor(bind::isFinishing, 10));
        assertEquals(AppCore.getInstance().settings.accountId, AppHost.server().getAccountByMobile(mobile));

        // Delivers the finished bind screen's result to the card, which should then list the new
        // number.
        AppHost.returnResult(bind);
        assertTrue(AppHost.texts(card.getWindow().getDecorView()).contains(String.valueOf(mobile)));
    }

    @Test
    public void aNumberTypedWithDashesIsCalledMalformed() throws Exception
    {
        Activity frame = RegisterTest.registerByMail("hank@example.org", "hank");
        MyCardActivity card = AppHost.tabAsTimePasses(frame, MyCardActivity.class);
        String shown = AppCore.getInstance().settings.toAccount().getDisplayName();
        AppHost.clickable(AppHost.withText(card.getWindow().getDecorView(), shown)).performClick();
        Activity bind = AppHost.followForResult(card);
        AppHost.type(bind, R.id.et_account, "138-0000-0062");
        bind.findViewById(R.id.get_code).performClick();
        // The dashes make the number malformed, so the input-error string is expected as a toast
        // within 2 seconds.
        assertEquals(bind.getString(R.string.bindphone_phonenumberinputerror), AppHost.toast(2));
    }
}
