package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.engine.PackageDownloader;
import com.obvalin.feiliao.ui.activity.chat.ChatNavigateActivity;
import com.obvalin.feiliao.ui.activity.setting.CheckUpdataSoftwareActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Software update: a package in the stand-in's data (a data directory of this class's own) is
 * offered by nav, downloaded over the update socket and handed to the installer; forced, it must be
 * taken before the app goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest
{
    private static File data;
    private static byte[] pkg;

    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
        // The process ends, and what the downloader kept of nav's answer with it.
        PackageDownloader.getInstance().setRetryCount(0);
        PackageDownloader.getInstance().setDownloadState(0);
    }

    /** The stand-in's update package (three chunks of the update socket), forced or not; set before the stand-in starts. */
    private static synchronized void offer(boolean forced) throws Exception
    {
        if (data == null)
        {
            data = Files.createTempDirectory("felio-update").toFile();
            new File(data, "update").mkdir();
            pkg = new byte[20000];
            new Random(26).nextBytes(pkg);
            Files.write(new File(data, "update/felio-2.apk").toPath(), pkg);
            for (String f : new String[] { "", "update", "update/felio-2.apk", "update/forced" }) new File(data, f).deleteOnExit();
            System.setProperty("standin.data", data.getPath());
        }
        File marker = new File(data, "update/forced");
        if (forced) marker.createNewFile();
        else marker.delete();
    }

    private static void press(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        AppHost.idle();
    }

    private static AlertDialog shown(final String message) throws Exception
    {
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, dialog == null ? null : shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theMainFrameOffersTheUpdateWhichDownloadsWithProgressAndOpensTheInstaller() throws Exception
    {
        offer(false);
        Credentials c = AppHost.register(13800002601L, "otto");
        AppHost.launchLoggedOn(c); // nav tells of the update, which the process keeps
        Activity main = AppHost.launchLoggedOn(c); // started again, the main frame offers it
        press(shown(main.getString(R.string.software_update_hint)), DialogInterface.BUTTON_POSITIVE);
        Activity check = AppHost.follow(main, 2);
        assertTrue(check.getClass().getName(), check instanceof CheckUpdataSoftwareActivity);

        // The screen asks nav itself, then shows the update's page with its download button.
        final ViewFlipper pages = (ViewFlipper) check.findViewById(R.id.flipper);
        assertTrue("update page", AppHost.waitFor(() -> pages.getDisplayedChild() == 1, 10));
        assertTrue(check.findViewById(R.id.layout_check_updata_software_download).isShown());
        check.findViewById(R.id.layout_check_updata_software_download).performClick();
        AlertDialog done = shown(check.getString(R.string.updatasoftware_isinstall));
        assertTrue(((ProgressBar) check.findViewById(R.id.layout_check_updata_download_contorl_progress)).getProgress() > 0);
        press(done, DialogInterface.BUTTON_POSITIVE);
        Intent install = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(pkg, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(check.isFinishing());
    }

    @Test
    public void aForcedUpdateLetsTheMainFrameOnlyDownloadItOrEnd() throws Exception
    {
        offer(true);
        Activity main = ChatListTest.startAs(AppHost.register(13800002611L, "petra"));
        // Nav names no server while the update is forced: each return to the frame asks again,
        // and the chat tab hands the answer to the frame.
        Activity chats = AppHost.tab(main, ChatNavigateActivity.class);
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnResume(main);
        press(shown(main.getString(R.string.software_update_fouce_hint)), DialogInterface.BUTTON_POSITIVE);
        Activity check = AppHost.followForResult(main);
        assertTrue(check instanceof CheckUpdataSoftwareActivity);
        assertEquals(1, ((ViewFlipper) check.findViewById(R.id.flipper)).getDisplayedChild());
        // Back without the update: the app ends.
        check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.returnResult(check);
        assertTrue(main.isFinishing());
        system.callActivityOnDestroy(chats); // the frame's end ends its tabs
    }
}
