/*
 * Walks registration and log-in through the app's real logon screens against the server AppHost
 * runs. AppHost launches the app, types into fields, clicks and follows the screen each step
 * starts, and reads toasts and dialogs. Where a user would look elsewhere, the server is read
 * directly: SMS codes, picture codes and the mailbox page over HTTP. Two tests hold back AsyncTask
 * work by redirecting Robolectric's paused AsyncTask executor into a list so they can run each
 * task at a chosen moment, and both put the executor back in a finally block.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.logon.RegisterAccountActivity;
import com.obvalin.feiliao.ui.activity.logon.RegisterCheckCodeActivity;
import com.obvalin.feiliao.ui.activity.logon.RegisterEmailPasswordActivity;
import com.obvalin.feiliao.ui.activity.logon.RegisterEmailVerifyActivity;
import com.obvalin.feiliao.ui.activity.logon.RegisterImageVerifyActivity;
import com.obvalin.feiliao.ui.activity.logon.RegisterNameActivity;
import com.obvalin.feiliao.ui.activity.logon.RegisterNewAccountActivity;
import com.obvalin.feiliao.ui.activity.logon.RegisterPreviousActivity;
import com.obvalin.feiliao.ui.activity.logon.RegisterResetPasswordActivity;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
        Activity screen = introduction(R.id.btn_register);
        assertTrue(screen instanceof RegisterNewAccountActivity);
        AppHost.type(screen, R.id.et_account, "13800000011");
        screen = AppHost.clickAndFollow(screen, R.id.btn_next, 10);
        assertTrue(screen.getClass().getName(), screen instanceof RegisterCheckCodeActivity);
        // The code is read from the server, which keeps the SMS it sent to that number.
        AppHost.type(screen, R.id.et_checkcode, AppHost.server().getSmsCode(13800000011L));
        screen = AppHost.clickAndFollow(screen, R.id.btn_login, 10);
        assertTrue(screen.getClass().getName(), screen instanceof RegisterNameActivity);
        AppHost.type(screen, R.id.et_name, "bob");
        screen = AppHost.clickAndFollow(screen, R.id.btn_login, 10);
        AppHost.loggedOn(screen);
    }

    @Test
    public void registerAfterOneWrongPictureCode() throws Exception
    {
        long mobile = 13800000351L;
        Activity screen = introduction(R.id.btn_register);
        AppHost.type(screen, R.id.et_account, String.valueOf(mobile));
        screen = AppHost.clickAndFollow(screen, R.id.btn_next, 10);
        // A second code within the minute asks for the picture code first.
        Activity check = screen;
        // Forgets the screens started so far, so the peek below only sees what the second code
        // request starts.
        shadowOf(check).clearNextStartedActivities(); // the screens followed so far
        check.findViewById(R.id.btn_reget_password).performClick();
        // The picture screen is started asynchronously, so the test waits until a start for a
        // result is recorded.
        assertTrue(AppHost.waitFor(() -> shadowOf(check).peekNextStartedActivityForResult() != null, 10));
        Activity picture = AppHost.followForResult(check);
        assertTrue(picture.getClass().getName(), picture instanceof RegisterImageVerifyActivity);
        // The picture's id travels in the EXTRA_PIC_CODE_ID extra, and the server returns the code
        // that belongs to it.
        String code = AppHost.server().getPictureCode(picture.getIntent().getStringExtra("EXTRA_PIC_CODE_ID"));
        // Whichever of "0000" and "1111" differs from the real code is typed, so the first answer
        // is sure to be wrong.
        AppHost.type(picture, R.id.et_verify_code, code.equals("0000") ? "1111" : "0000");
        picture.findViewById(R.id.btn_next).performClick();
        // The screen stays and shows a new picture (it asks for one on top of itself: singleTop).
        assertTrue(AppHost.waitFor(() -> shadowOf(picture).peekNextStartedActivityForResult() != null, 10));
        Intent next = shadowOf(picture).getNextStartedActivityForResult().intent;
        // Robolectric records this start but does not deliver it, so callActivityOnNewIntent hands
        // the intent to the same screen, as singleTop would, and the screen takes up the new
        // picture id.
        new android.app.Instrumentation().callActivityOnNewIntent(picture, next);
        // The code is looked up by the id in the new intent, because the first picture's code no
        // longer counts.
        AppHost.type(picture, R.id.et_verify_code, AppHost.server().getPictureCode(next.getStringExtra("EXTRA_PIC_CODE_ID")));
        picture.findViewById(R.id.btn_next).performClick();
        assertTrue("passed", AppHost.waitFor(picture::isFinishing, 10));
        // The picture screen's result goes back to the check screen, which can then send the
        // second code.
        AppHost.returnResult(picture);
        shadowOf(check).clearNextStartedActivities(); // the picture screens, followed above

        check.findViewById(R.id.btn_reget_password).performClick();
        // The server now holds two SMS for the number, the first code and this one; the code typed
        // next is what getSmsCode returns after the second send.
        assertTrue("code sent", AppHost.waitFor(() -> AppHost.server().getSms(mobile).size() == 2, 10));
        AppHost.type(check, R.id.et_checkcode, AppHost.server().getSmsCode(mobile));
        screen = AppHost.clickAndFollow(check, R.id.btn_login, 10);
        AppHost.type(screen, R.id.et_name, "gail");
        screen = AppHost.clickAndFollow(screen, R.id.btn_login, 10);
        AppHost.loggedOn(screen);
    }

    @Test
    public void registerByMailActivateTheLinkAndLogIn() throws Exception
    {
        registerByMail("carol@example.org", "carol");
    }

    /** Registers by mail through the screens, follows the link in the mail and logs in; returns the main frame. */
    static Activity registerByMail(String mail, String name) throws Exception
    {
        Activity screen = introduction(R.id.btn_register);
        AppHost.type(screen, R.id.et_account, mail);
        screen = AppHost.clickAndFollow(screen, R.id.btn_next, 10);
        // A mail address in the account field leads to the password screen rather than to the SMS
        // check.
        assertTrue(screen.getClass().getName(), screen instanceof RegisterEmailPasswordActivity);
        AppHost.type(screen, R.id.et_pwd, "secret99");
        AppHost.type(screen, R.id.et_pwd_repeat, "secret99");
        screen = AppHost.click(screen, R.id.btn_next);
        assertTrue(screen.getClass().getName(), screen instanceof RegisterNameActivity);
        AppHost.type(screen, R.id.et_name, name);
        screen = AppHost.clickAndFollow(screen, R.id.btn_login, 10);
        assertTrue(screen.getClass().getName(), screen instanceof RegisterEmailVerifyActivity);

        assertEquals(mail, ((TextView) screen.findViewById(R.id.email)).getText().toString());

        // The user opens the mailbox of the address the screen names (the stand-in's mailbox page) and follows the link in the mail.
        screen.findViewById(R.id.btn_open_email).performClick();
        // The open-mail button starts an activity whose data string is the address itself; that
        // string then names the mailbox on the server's mail page.
        String mailbox = shadowOf(screen).getNextStartedActivity().getDataString();
        assertEquals(mail, mailbox);
        // The mailbox page is fetched from the server's HTTP port and searched for the first http
        // link whose path contains /cap/activate.
        Matcher link = Pattern.compile("http://\\S+/cap/activate\\S+")
                .matcher(read("http://127.0.0.1:" + AppHost.server().getHttpPort() + "/mail?m=" + mailbox));
        assertTrue(link.find());
        // Opening that link activates the account, and the answer page contains "active".
        assertTrue(read(link.group()).contains("active"));

        screen = AppHost.click(screen, R.id.btn_back_to_account);
        assertTrue(screen.getClass().getName(), screen instanceof RegisterAccountActivity);
        // Back on the account screen the address is already filled in, so only the password is
        // typed.
        assertEquals(mail, ((EditText) screen.findViewById(R.id.et_account)).getText().toString());
        AppHost.type(screen, R.id.et_password, "secret99");
        screen = AppHost.clickAndFollow(screen, R.id.btn_login, 10);
        AppHost.loggedOn(screen);
        return screen;
    }

    @Test
    public void logInByMobileNumberAfterResettingThePasswordBySms() throws Exception
    {
        long mobile = 13800000021L;
        AppHost.register(mobile, "dave");
        // The account exists beforehand; simReady is called because the reset below sends an SMS
        // from the phone.
        AppHost.simReady();
        Activity screen = introduction(R.id.btn_login);
        assertTrue(screen.getClass().getName(), screen instanceof RegisterAccountActivity);
        screen.findViewById(R.id.btn_login).performClick();
        // A log-in with an empty account field is refused with the enter-account toast.
        assertEquals(screen.getString(R.string.regaccount_inputaccount), AppHost.toast(2));

        AppHost.type(screen, R.id.et_account, String.valueOf(mobile));
        AppHost.tapLink(screen, R.id.resetPassword);
        screen = AppHost.follow(screen, 10);
        assertTrue(screen.getClass().getName(), screen instanceof RegisterResetPasswordActivity);
        AppHost.type(screen, R.id.et_new_pwd, "newpass1");
        screen.findViewById(R.id.btn_reset_sms).performClick();
        AppHost.confirmDialog();
        assertEquals(screen.getString(R.string.commonutill_sendsuccess), AppHost.toast(2));
        // After confirming, the phone's SMS is delivered and returned as "number: body"; the body
        // is exactly the new password.
        assertEquals("10690000002: newpass1", AppHost.deliverSentSms(mobile));
        screen = AppHost.follow(screen, 2);
        assertTrue(screen.getClass().getName(), screen instanceof RegisterAccountActivity);
        // The reset screen goes back to the account screen with the mobile number filled in.
        assertEquals(String.valueOf(mobile), ((EditText) screen.findViewById(R.id.et_account)).getText().toString());

        AppHost.type(screen, R.id.et_password, "wrongpw1");
        screen.findViewById(R.id.btn_login).performClick();
        // A wrong password is refused with the server's message, shown as a toast and compared
        // word for word.
        assertEquals("帐号或密码错误", AppHost.toast(10));
        AppHost.type(screen, R.id.et_password, "newpass1");
        screen = AppHost.clickAndFollow(screen, R.id.btn_login, 10);
        AppHost.loggedOn(screen);
    }

    @Test
    public void logInBySmsCodeTheAppReadsFromTheSms() throws Exception
    {
        long mobile = 13800000031L;
        AppHost.register(mobile, "erin");
        Activity screen = introduction(R.id.btn_login);
        AppHost.type(screen, R.id.et_account, String.valueOf(mobile));
        // The get-password button must be enabled once a number is typed.
        assertTrue(screen.findViewById(R.id.btn_get_password).isEnabled());
        screen = AppHost.clickAndFollow(screen, R.id.btn_get_password, 10);
        assertTrue(screen.getClass().getName(), screen instanceof RegisterCheckCodeActivity);
        AppHost.receiveSms(mobile); // the app fills in the code and goes on
        // The app has copied the code from the SMS into the field and submitted it itself, so the
        // next screen is followed without a click.
        assertEquals(AppHost.server().getSmsCode(mobile), ((EditText) screen.findViewById(R.id.et_checkcode)).getText().toString());
        screen = AppHost.follow(screen, 10);
        AppHost.loggedOn(screen);
    }

    @Test
    public void oneKeyRegistrationByTheSmsThePhoneSends() throws Exception
    {
        long mobile = 13800000041L;
        AppHost.simReady();
        Activity screen = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        AppHost.tapLink(screen, R.id.tvOneKeyReg);
        AppHost.confirmDialog();
        // The SMS the phone sends is delivered as coming from this mobile number, and the server
        // learns the number from it.
        String sms = AppHost.deliverSentSms(mobile); // the credential, to the server's number
        assertTrue(sms, sms.startsWith("10690000001: "));
        screen = AppHost.followAsTimePasses(screen, 15); // getno finds the number once the SMS came
        assertTrue(screen.getClass().getName(), screen instanceof RegisterNameActivity);
        AppHost.type(screen, R.id.et_name, "frank");
        screen = AppHost.clickAndFollow(screen, R.id.btn_login, 10);
        AppHost.loggedOn(screen);
        // The number in settings was never typed; it comes from the delivered SMS.
        assertEquals(mobile, AppCore.getInstance().settings.mobileNumber);
    }

    @Test
    public void oneKeyRegistrationWhoseCredentialRequestFailsTakesTheProgressDialogDown() throws Exception
    {
        AppHost.simReady();
        Activity screen = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        java.util.List<Runnable> tasks = new java.util.concurrent.CopyOnWriteArrayList<Runnable>();
        // AsyncTask work is collected into this list instead of running, so each task runs only
        // when the test calls it.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // capHosts is a private static array of server addresses; a clone of its contents is kept
        // so it can be put back.
        Field field = com.obvalin.feiliao.config.ServerConfig.class.getDeclaredField("capHosts");
        field.setAccessible(true);
        String[] hosts = (String[]) field.get(null);
        String[] kept = hosts.clone();
        try
        {
            AppHost.tapLink(screen, R.id.tvOneKeyReg);
            AppHost.confirmDialog();
            tasks.remove(0).run(); // getdomain
            // Every entry is overwritten in place with port 1 on the local host, where no
            // connection is expected to succeed, so the next request fails.
            Arrays.fill(hosts, "127.0.0.1:1/cap/"); // then the network fails
            // Idling runs the main-thread work that follows the first task, which queues the
            // credential task.
            AppHost.idle();
            tasks.remove(0).run(); // getcred
        }
        finally
        {
            // The contents are copied back into the same array instead of replacing the field, so
            // every holder of that array sees the original hosts again.
            System.arraycopy(kept, 0, hosts, 0, hosts.length);
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        assertEquals(screen.getString(R.string.regaccount_requestfail_tryagain), AppHost.toast(2));
        // The failure both shows the try-again toast and dismisses the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSmsArrivingAfterTheUserSubmittedTheCodeSendsItNoSecondTime() throws Exception
    {
        long mobile = 13800000061L;
        AppHost.register(mobile, "hank");
        Activity screen = introduction(R.id.btn_login);
        AppHost.type(screen, R.id.et_account, String.valueOf(mobile));
        screen = AppHost.clickAndFollow(screen, R.id.btn_get_password, 10);
        java.util.List<Runnable> tasks = new java.util.concurrent.CopyOnWriteArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        try
        {
            AppHost.type(screen, R.id.et_checkcode, AppHost.server().getSmsCode(mobile));
            screen.findViewById(R.id.btn_login).performClick();
            AppHost.receiveSms(mobile); // the app fills in the code while the check is on its way
            // Only the check from the button is queued: the code that arrives by SMS while that
            // check is pending starts no second one.
            assertEquals(1, tasks.size());
        }
        finally
        {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The held check then runs on the test thread, and its result leads on to the main frame.
        tasks.get(0).run();
        screen = AppHost.follow(screen, 10);
        AppHost.loggedOn(screen);
    }

    /** The app started without an account: the screen the introduction's button with the id opens. */
    private static Activity introduction(int button) throws Exception
    {
        // Starts the app with no account and clicks the given button on the introduction,
        // returning the screen that click starts.
        return AppHost.click(AppHost.launch(new Intent(Intent.ACTION_MAIN)), button);
    }

    private static String read(String url) throws Exception
    {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads to the end of the stream one byte at a time and decodes the whole as UTF-8.
        for (int b; (b = in.read()) >= 0;) out.write(b);
        return out.toString("UTF-8");
    }

    @Test
    public void aStoredPasswordTheServerRefusesEndsTheLogonOnTheIntroduction() throws Exception
    {
        Credentials gina = AppHost.register(13800000051L, "gina");
        // The password bytes are copied and the lowest bit of the first byte is flipped, so the
        // stored password differs from the server's by one bit, e.g. 0x61 becomes 0x60.
        byte[] wrong = gina.getPassword().clone();
        wrong[0] ^= 1; // the password was changed elsewhere
        gina.setPassword(wrong);
        AppHost.store(gina);
        Activity screen = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        // The refusal can come after the main frame has opened; in that case the screen started
        // next is followed.
        if (screen instanceof MainContainerActivity) screen = AppHost.follow(screen, 20); // refused after the launch ended
        assertTrue(screen.getClass().getName(), screen instanceof RegisterPreviousActivity);
        // The introduction shows the exit-hint text as the dialog's message.
        assertEquals(screen.getString(R.string.notification_exit_hint),
                ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The refused account is no longer in the settings.
        assertFalse(AppCore.getInstance().settings.hasAccount());
    }
}
