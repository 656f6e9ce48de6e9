/*
 * Drives the chat's file attachment flow under Robolectric, against a second client whose received
 * messages land in the queue field. Each test opens or restores a chat through AppHost. It walks
 * the file screens by following each activity started for a result and handing that result back.
 * It then checks the message list, the queue, toasts or the list the server holds. AppHost is
 * reset after every test, so one test's state does not carry into the next.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.filebrowser.FileSearchActivity;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sending files from the chat's attachment panel: alice (the app) to bob (a second client). */
@RunWith(RobolectricTestRunner.class)
public class SendFileTest
{
    /**
     * Filled with what the peer client receives from the app, and polled with timeouts. A null
     * from poll means nothing arrived in that time, which the refusal check relies on.
     */
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<String>();

    @After
    public void tearDown() throws Exception
    {
        // Runs after each test, passing or failing, so the static state AppHost holds is cleared
        // before the next test opens its own chat.
        AppHost.reset();
    }

    /** Taps the row of the list whose texts hold the name. */
    private static void tapRow(ListView list, String name)
    {
        // Each row is built fresh from the adapter, with no recycled view, so that its texts can
        // be searched. The first row whose texts contain the name wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (AppHost.texts(row).contains(name))
            {
                // Position and id are both the index. Idling lets the click's handlers on the main
                // looper run before the caller's next step.
                list.performItemClick(row, i, i);
                AppHost.idle();
                return;
            }
        }
        // Reached only when no row matched, so a missing file or folder fails the test with its
        // name.
        fail(name + " not in the list");
    }

    /** Through the file categories and the SD card folders to the file, confirmed; the chat gets the result. */
    private static void pickFromFolder(SingleChatActivity chat, String folder, String name)
    {
        // The panel's file entry starts the categories screen for a result, and followForResult
        // returns that started activity.
        AppHost.attach(chat, R.string.attachment_panel_file);
        Activity categories = AppHost.followForResult(chat);
        // The SD card entry opens the browser. The same list view first shows the folder, then
        // after that tap the folder's files.
        categories.findViewById(R.id.layout_file_main_sdcard).performClick();
        Activity browser = AppHost.followForResult(categories);
        ListView list = (ListView) browser.findViewById(R.id.main_grid);
        tapRow(list, folder);
        tapRow(list, name);
        AppHost.confirmDialog();
        // The inner call's return value is passed to the outer call. The browser's result goes to
        // the categories screen, and that screen's result goes on to the chat.
        AppHost.returnResult(AppHost.returnResult(browser));
    }

    @Test
    public void aPickedFileReachesThePeerABigOneIsRefusedAndASearchFindsIt() throws Exception
    {
        // The mounted state lets the app read the external storage directory the files are written
        // to below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "papers");
        folder.mkdirs();
        byte[] bytes = new byte[20000];
        // A fixed seed gives the same 20000 bytes every run. The peer's copy is compared with them
        // byte for byte.
        new Random(7).nextBytes(bytes);
        Files.write(new File(folder, "report.txt").toPath(), bytes);
        RandomAccessFile big = new RandomAccessFile(new File(folder, "big.txt"), "rw");
        // setLength makes an 11 × 1024 × 1024 = 11534336 byte file without writing content, the
        // size case the app must refuse.
        big.setLength(11L * 1024 * 1024);
        big.close();

        SingleChatActivity chat = AppHost.openChat(13800000131L, 13800000132L, peer, false);
        pickFromFolder(chat, "papers", "report.txt");
        ListView messages = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        // The sent file shows as exactly one row in the chat.
        assertEquals("one row for the file", 1, messages.getAdapter().getCount());
        // Delivery to the peer is asynchronous, so this waits up to 20 seconds.
        String arrived = peer.poll(20, TimeUnit.SECONDS);
        assertNotNull("the file reaches bob", arrived);
        assertTrue(arrived, arrived.startsWith("file:report.txt:"));
        // The peer's text is "file:report.txt:" followed by Base64. Stripping that prefix and
        // decoding must give back the original bytes.
        assertArrayEquals(bytes, Base64.getDecoder().decode(arrived.substring("file:report.txt:".length())));

        pickFromFolder(chat, "papers", "big.txt");
        // Advancing the main looper clock by 200 ms lets a delayed refusal toast be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(chat.getString(R.string.basechat_filesize_outbound), ShadowToast.getTextOfLatestToast());
        // Two quiet seconds on the queue show the big file was not sent, and the row count stays
        // at one.
        assertNull("nothing sent", peer.poll(2, TimeUnit.SECONDS));
        assertEquals(1, messages.getAdapter().getCount());

        // documents: every document of the SD card, then those whose names hold the typed letters
        AppHost.attach(chat, R.string.attachment_panel_file);
        Activity categories = AppHost.followForResult(chat);
        categories.findViewById(R.id.layout_file_main_doc).performClick();
        // The documents entry opens the search screen, which scans the storage before it accepts a
        // filter.
        FileSearchActivity search = (FileSearchActivity) AppHost.followForResult(categories);
        EditText edit = (EditText) search.findViewById(R.id.layout_file_search_filefilter_edit);
        // The filter box is enabled only once the scan is done, so the counts below are read after
        // it.
        assertTrue("scanned", AppHost.waitFor(edit::isEnabled, 10));
        ListView results = (ListView) search.findViewById(R.id.layout_file_search_list);
        // Both report.txt and big.txt are documents, so the unfiltered list holds two rows.
        assertEquals(2, results.getAdapter().getCount());
        edit.setText("rep");
        // Idling 600 ms lets the filter typed as "rep" run, leaving only report.txt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, results.getAdapter().getCount());
        tapRow(results, "report.txt");
    }

    @Test
    public void theCloudListShowsWhatTheServerHolds() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file sits in the app's cache directory, and the peer client is given it by path.
        File minutes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
        Files.write(minutes.toPath(), new byte[5000]);
        SingleChatActivity chat = AppHost.openChat(13800000133L, 13800000134L, peer, false);

        // bob sends a file; alice keeps it in her cloud
        AppHost.peerClient.accept("send file:" + minutes.getPath());
        ListView messages = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        assertTrue("received", AppHost.waitFor(() -> messages.getAdapter().getCount() == 1, 10));
        // the file's menu offers the cloud once the logon's cloud status query is answered
        assertTrue("cloud", AppHost.waitFor(() -> AppCore.getInstance().getMediaPager().isLoaded(), 20));
        // The row is built fresh and its context panel clicked. This opens the file's menu, whose
        // second item, index 1, is the one chosen here.
        messages.getAdapter().getView(0, null, messages).findViewById(R.id.session_item_file_left_context_panel).performClick();
        AppHost.idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        AppHost.idle();

        AppHost.attach(chat, R.string.attachment_panel_cloud_file);
        Activity categories = AppHost.followForResult(chat);
        // For the cloud, the same categories screen is used with its SD card entry hidden.
        assertEquals(android.view.View.GONE, categories.findViewById(R.id.layout_file_main_sdcard).getVisibility());
        categories.findViewById(R.id.layout_file_main_doc).performClick();
        Activity cloud = AppHost.followForResult(categories);
        ListView files = (ListView) cloud.findViewById(R.id.layout_file_search_list);
        // The list comes from the server, so the wait is up to 30. Its first row must hold
        // minutes.txt.
        assertTrue("listed", AppHost.waitFor(() -> files.getAdapter().getCount() > 0
                && AppHost.texts(files.getAdapter().getView(0, null, files)).contains("minutes.txt"), 30));
    }

    @Test
    public void aReceivedFileIsStillShownWhenTheChatIsOpenedAfterARestart() throws Exception
    {
        File minutes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
        // 5000 zero bytes are enough for a file to pass through the server.
        Files.write(minutes.toPath(), new byte[5000]);
        com.obvalin.feiliao.datastruct.Credentials bob = AppHost.register(13800000136L, "bob");
        com.obvalin.feiliao.datastruct.Credentials alice = AppHost.register(13800000135L, "alice");
        AppHost.store(alice, bob);
        // Bob sends the file before alice's app is launched, so she receives it on her logon.
        AppHost.peerLoggedOn(bob, alice.getAccountId(), peer).accept("send file:" + minutes.getPath());
        ListView messages = (ListView) AppHost.chatWith(AppHost.launchOnline(), bob.getAccountId()).findViewById(R.id.activity_chat_message_list);
        // The row appears when the incoming file is handled.
        assertTrue("received", AppHost.waitFor(() -> messages.getAdapter().getCount() == 1, 10));

        // the app starts again; the chat with bob shows the stored file
        AppHost.restart();
        // Checked without a wait: after the restart the row must be there as soon as the chat
        // opens.
        ListView again = (ListView) AppHost.chatWith(AppHost.launchOnline(), bob.getAccountId()).findViewById(R.id.activity_chat_message_list);
        assertEquals(1, again.getAdapter().getCount());
    }
}
