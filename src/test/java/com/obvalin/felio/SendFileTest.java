package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.filebrowser.FileBrowserActivity;
import com.obvalin.feiliao.ui.activity.filebrowser.FileSearchActivity;
import com.obvalin.feiliao.ui.helper.ChatLauncher;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sending files from the chat's attachment panel: alice (the app) to bob (a second client). */
@RunWith(RobolectricTestRunner.class)
public class SendFileTest
{
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<String>();
    private java.util.function.Consumer<String> bobClient;

    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    private SingleChatActivity openChat(long aliceMobile, long bobMobile) throws Exception
    {
        Credentials bob = AppHost.register(bobMobile, "bob");
        Credentials alice = AppHost.register(aliceMobile, "alice");
        AppCore core = AppCore.getInstance();
        core.settings.setFromAccount(alice);
        core.initEngineSettings();
        core.initServices();
        core.getSyncManager().updateSelfCredentials(alice);
        core.getSyncManager().addFriend(bob.getAccountId(), 0, "bob");
        AppHost.restart();
        bobClient = AppHost.peer(bob, alice.getAccountId(), peer);
        assertEquals("logon", peer.poll(10, TimeUnit.SECONDS));
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue("logged on", AppHost.waitFor(() -> AppCore.getInstance().getEventManager().isConnecting(), 20));
        Contact contact = AppCore.getInstance().getSyncManager().findContactById(bob.getAccountId());
        ChatLauncher.startContactChat(main, contact);
        return Robolectric.buildActivity(SingleChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Opens the attachment panel and taps the item with this name. */
    private static void attach(Activity chat, int name)
    {
        chat.findViewById(R.id.chat_footer_attachment).performClick();
        AppHost.idle();
        GridView grid = findGrid(chat.findViewById(R.id.chat_attachment_panel), chat.getString(name));
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
        {
            android.view.View item = grid.getAdapter().getView(i, null, grid);
            if (AppHost.texts(item).contains(chat.getString(name))) grid.performItemClick(item, i, i);
        }
        AppHost.idle();
    }

    private static GridView findGrid(android.view.View v, String name)
    {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
            {
                GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i), name);
                if (g != null) return g;
            }
        return null;
    }

    /** Taps the row of the list whose texts hold the name. */
    private static void tapRow(ListView list, String name)
    {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (AppHost.texts(row).contains(name))
            {
                list.performItemClick(row, i, i);
                AppHost.idle();
                return;
            }
        }
        fail(name + " not in the list");
    }

    private static void confirm()
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** Through the file categories and the SD card folders to the file, confirmed; the chat gets the result. */
    private static void pickFromFolder(SingleChatActivity chat, String folder, String name)
    {
        attach(chat, R.string.attachment_panel_file);
        Activity categories = AppHost.followForResult(chat);
        categories.findViewById(R.id.layout_file_main_sdcard).performClick();
        Activity browser = AppHost.followForResult(categories);
        ListView list = (ListView) browser.findViewById(R.id.main_grid);
        tapRow(list, folder);
        tapRow(list, name);
        confirm();
        AppHost.returnResult(AppHost.returnResult(browser));
    }

    @Test
    public void aPickedFileReachesThePeerABigOneIsRefusedAndASearchFindsIt() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "papers");
        folder.mkdirs();
        byte[] bytes = new byte[20000];
        new Random(7).nextBytes(bytes);
        Files.write(new File(folder, "report.txt").toPath(), bytes);
        RandomAccessFile big = new RandomAccessFile(new File(folder, "big.txt"), "rw");
        big.setLength(11L * 1024 * 1024);
        big.close();

        SingleChatActivity chat = openChat(13800000131L, 13800000132L);
        pickFromFolder(chat, "papers", "report.txt");
        ListView messages = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        assertEquals("one row for the file", 1, messages.getAdapter().getCount());
        String arrived = peer.poll(20, TimeUnit.SECONDS);
        assertNotNull("the file reaches bob", arrived);
        assertTrue(arrived, arrived.startsWith("file:report.txt:"));
        assertArrayEquals(bytes, Base64.getDecoder().decode(arrived.substring("file:report.txt:".length())));

        pickFromFolder(chat, "papers", "big.txt");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(chat.getString(R.string.basechat_filesize_outbound), ShadowToast.getTextOfLatestToast());
        assertNull("nothing sent", peer.poll(2, TimeUnit.SECONDS));
        assertEquals(1, messages.getAdapter().getCount());

        // documents: every document of the SD card, then those whose names hold the typed letters
        attach(chat, R.string.attachment_panel_file);
        Activity categories = AppHost.followForResult(chat);
        categories.findViewById(R.id.layout_file_main_doc).performClick();
        FileSearchActivity search = (FileSearchActivity) AppHost.followForResult(categories);
        EditText edit = (EditText) search.findViewById(R.id.layout_file_search_filefilter_edit);
        assertTrue("scanned", AppHost.waitFor(edit::isEnabled, 10));
        ListView results = (ListView) search.findViewById(R.id.layout_file_search_list);
        assertEquals(2, results.getAdapter().getCount());
        edit.setText("rep");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, results.getAdapter().getCount());
        tapRow(results, "report.txt");
    }

    @Test
    public void theCloudListShowsWhatTheServerHolds() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File minutes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
        Files.write(minutes.toPath(), new byte[5000]);
        SingleChatActivity chat = openChat(13800000133L, 13800000134L);

        // bob sends a file; alice keeps it in her cloud
        bobClient.accept("send file:" + minutes.getPath());
        ListView messages = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        assertTrue("received", AppHost.waitFor(() -> messages.getAdapter().getCount() == 1, 10));
        // the file's menu offers the cloud once the logon's cloud status query is answered
        assertTrue("cloud", AppHost.waitFor(() -> AppCore.getInstance().getMediaManager().isLoaded(), 20));
        messages.getAdapter().getView(0, null, messages).findViewById(R.id.session_item_file_left_context_panel).performClick();
        AppHost.idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        AppHost.idle();

        attach(chat, R.string.attachment_panel_cloud_file);
        Activity categories = AppHost.followForResult(chat);
        assertEquals(android.view.View.GONE, categories.findViewById(R.id.layout_file_main_sdcard).getVisibility());
        categories.findViewById(R.id.layout_file_main_doc).performClick();
        Activity cloud = AppHost.followForResult(categories);
        ListView files = (ListView) cloud.findViewById(R.id.layout_file_search_list);
        assertTrue("listed", AppHost.waitFor(() -> files.getAdapter().getCount() > 0
                && AppHost.texts(files.getAdapter().getView(0, null, files)).contains("minutes.txt"), 30));
    }
}
