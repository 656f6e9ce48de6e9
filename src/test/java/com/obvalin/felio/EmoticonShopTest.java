/*
 * Tests emoticon packages from a one-to-one chat. openChat registers bob as a logged-on peer whose
 * observations land in the peer queue, launches alice online on Wi-Fi with storage mounted, and
 * opens the smiley panel. The shop is reached through the panel's last tab. Each further screen is
 * built by follow from the intent its parent started, after checking its class. The tests compare
 * what the app installed and sent with the server's files, by MD5 or byte for byte, and check the
 * panel's tab count as packages are added and removed.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackageDetailActivity;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonShopActivity;
import com.obvalin.feiliao.ui.activity.faceshop.MyEmoticonActivity;
import com.obvalin.feiliao.ui.extview.chat_view.SmileyGroupPanel;
import com.sdk.client.request.entity.FileDetail;

import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The emoticon shop from the chat's smiley panel (alice the app, bob a second client): packages downloaded, sent, deleted. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonShopTest
{
    /**
     * Receives what bob's client sees. There is one queue per test instance.
     */
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<String>();

    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    private SingleChatActivity openChat(long aliceMobile, long bobMobile) throws Exception
    {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // an SD card in
        // bob and alice are registered and stored before launchOnline, which starts the app as
        // alice with bob among her contacts.
        Credentials bob = AppHost.register(bobMobile, "bob");
        Credentials alice = AppHost.register(aliceMobile, "alice");
        AppHost.store(alice, bob);
        AppHost.peerLoggedOn(bob, alice.getAccountId(), peer);
        Activity main = AppHost.launchOnline();
        // Robolectric's network is a mobile one without the APN name a phone reports; this phone is on Wi-Fi
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The network is set only after launch, because the connectivity manager comes from main.
        // The arguments are connected detailed state, Wi-Fi type, subtype 0, available, and
        // connected state.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        SingleChatActivity chat = AppHost.chatWith(main, bob.getAccountId());
        AppHost.attach(chat, R.string.attachment_panel_smiley); // the smiley panel
        return chat;
    }

    /** Starts the activity the given one started, as Android does. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected)
    {
        // getNextStartedActivity takes the intent out of the shadow's queue, so each started
        // screen can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so it is ready for
        // clicks.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The shop opened from the smiley panel's last tab, its list loaded from the server. */
    private static EmoticonShopActivity openShop(SingleChatActivity chat, ViewGroup tabs) throws Exception
    {
        // The shop tab is the last child, however many package tabs come before it.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        EmoticonShopActivity shop = follow(chat, EmoticonShopActivity.class);
        ListView list = (ListView) shop.findViewById(R.id.emoticon_shop_listview);
        // The server lists two packages. Waiting for exactly two also waits out the asynchronous
        // load.
        assertTrue("shop list", AppHost.waitFor(() -> list.getAdapter().getCount() == 2, 10));
        return shop;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns no more bytes.
     */
    private static byte[] bytes(java.io.InputStream in) throws java.io.IOException
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    /**
     * Uppercase hex of the file's MD5, two digits per byte: 0x0a gives "0A". The & 0xff turns a
     * negative byte into 0 to 255 before formatting.
     */
    private static String md5(java.io.File file) throws Exception
    {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(java.nio.file.Files.readAllBytes(file.toPath())))
            hex.append(String.format("%02X", b & 0xff));
        return hex.toString();
    }

    @Test
    public void aPackageFromTheShopIsInstalledItsEmoticonReachesThePeerAndDeletedItLeavesThePanel() throws Exception
    {
        SingleChatActivity chat = openChat(13800001511L, 13800001512L);
        ViewGroup tabs = (ViewGroup) chat.findViewById(R.id.smiley_panel_group_tabwidget);
        // Four tabs is the baseline that the later counts of 5 and 4 compare against.
        assertEquals("feiliao, fetion, the default package, the shop", 4, tabs.getChildCount());
        EmoticonShopActivity shop = openShop(chat, tabs);
        ListView list = (ListView) shop.findViewById(R.id.emoticon_shop_listview);
        // Both package titles from the server must appear among the list's texts.
        assertTrue(AppHost.texts(list).containsAll(java.util.Arrays.asList("\u9ec4\u8272\u8868\u60c5", "\u84dd\u8272\u8868\u60c5")));

        // Row 0 is the package installed and later deleted in this test.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        EmoticonPackageDetailActivity detail = follow(shop, EmoticonPackageDetailActivity.class);
        detail.findViewById(R.id.emoticon_package_download_btn).performClick();
        // The text is read from resources, so the check follows the app's own wording.
        String downloaded = detail.getString(R.string.emoticon_downloaded);
        assertTrue("installed", AppHost.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView()).contains(downloaded), 10));
        // Both screens are finished and the looper idled before the chat's tabs are counted again.
        detail.finish();
        shop.finish();
        AppHost.idle();

        // The package has its tab in the smiley panel; its first GIF goes to bob by its digest.
        assertEquals(5, tabs.getChildCount());
        // Index 3 is the new package's tab, which sits before the shop tab, still last.
        tabs.getChildAt(3).performClick();
        AppHost.idle();
        GridView gifs = AppHost.find(chat.findViewById(R.id.smiley_panel_group_gif_smiley_panel), GridView.class);
        assertEquals(2, gifs.getAdapter().getCount());
        // getItemData(0) is the FileDetail behind the first GIF cell. Its file name is the local
        // path read below.
        FileDetail gif = (FileDetail) ((SmileyGroupPanel) chat.findViewById(R.id.chat_smiley_panel)).getItemData(0);
        gifs.performItemClick(gifs.getAdapter().getView(0, null, gifs), 0, 0);
        // bob receives "emoticon:" plus the uppercase MD5 of that local file, so a wrongly stored
        // file fails here.
        assertEquals("emoticon:" + md5(new java.io.File(gif.getFileName())), peer.poll(10, TimeUnit.SECONDS));
        // Alice's bubble shows the GIF, not the loading picture.
        ListView messages = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        // The newest message is the adapter's last row.
        View sent = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages)
                .findViewById(R.id.session_item_emoticon_right_gifview);
        // The decoded file's width must equal the bubble bitmap's width. The loading picture is
        // expected to differ.
        assertEquals(android.graphics.BitmapFactory.decodeFile(gif.getFileName()).getWidth(),
                ((android.graphics.drawable.BitmapDrawable) sent.getBackground()).getBitmap().getWidth());

        // Deleted in My emoticons (long press, Delete), the package leaves the panel.
        shop = openShop(chat, tabs);
        shop.findViewById(R.id.card_top_rignt_controller).performClick();
        MyEmoticonActivity mine = follow(shop, MyEmoticonActivity.class);
        ListView rows = (ListView) mine.findViewById(R.id.my_emoticon_listview);
        assertEquals(1, rows.getAdapter().getCount());
        // The long-click listener is called directly and the context menu opened. Item 0 is taken
        // as Delete, and the adapter count shows the row gone at once.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        mine.openContextMenu(rows);
        mine.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(0));
        assertEquals(0, rows.getAdapter().getCount());
        mine.finish();
        shop.finish();
        AppHost.idle();
        // Back to the four tabs of the baseline.
        assertEquals(4, tabs.getChildCount());
    }

    @Test
    public void aDownloadPausedAndResumedGivesTheServersFiles() throws Exception
    {
        SingleChatActivity chat = openChat(13800001521L, 13800001522L);
        EmoticonShopActivity shop = openShop(chat, (ViewGroup) chat.findViewById(R.id.smiley_panel_group_tabwidget));
        ListView list = (ListView) shop.findViewById(R.id.emoticon_shop_listview);
        // Row 1 is the package that the manager looks up as 1002 below.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        EmoticonPackageDetailActivity detail = follow(shop, EmoticonPackageDetailActivity.class);
        // The manager is read directly to follow the download's progress and status without going
        // through the UI.
        com.obvalin.feiliao.cache.EmoticonPackageManager packages = AppCore.getInstance().getEmoticonPackageManager();

        // paused at once, the download stops after its first chunk (the zip spans two)
        detail.findViewById(R.id.emoticon_package_download_btn).performClick();
        detail.findViewById(R.id.emoticon_package_download_control_btn).performClick();
        assertTrue("first chunk", AppHost.waitFor(() -> packages.findPackageInList(1002).getLocalProgressChecked() == 1, 10));
        // A waitFor bounded by 1 that must come back false: progress may not pass 1 in that
        // window.
        assertFalse("paused", AppHost.waitFor(() -> packages.findPackageInList(1002).getLocalProgressChecked() > 1, 1));
        assertEquals(3, packages.findPackageInList(1002).getStatus());

        // A second click on the same control resumes the download.
        detail.findViewById(R.id.emoticon_package_download_control_btn).performClick();
        assertTrue("installed", AppHost.waitFor(() -> packages.findPackageInList(1002).getStatus() == 8, 10));
        // The server's copy is read from the stub data folder, relative to the working directory.
        java.io.File served = new java.io.File("stubs/server/data/emoticons/p1002.zip");
        assertArrayEquals(java.nio.file.Files.readAllBytes(served.toPath()),
                java.nio.file.Files.readAllBytes(new java.io.File(packages.findPackageInList(1002).getFilePath()).toPath()));
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(served);
        for (java.util.zip.ZipEntry e : java.util.Collections.list(zip.entries()))
        {
            // Each zip entry must exist under emoticonDir + "1002" with identical bytes. A missing
            // file fails in readAllBytes, a different one with the entry's name as message.
            java.io.File installed = new java.io.File(com.obvalin.feiliao.paths.AppPaths.emoticonDir + "1002", e.getName());
            assertArrayEquals(e.getName(), bytes(zip.getInputStream(e)), java.nio.file.Files.readAllBytes(installed.toPath()));
        }
        // Closes the zip file opened for the comparison.
        zip.close();

        // In My emoticons' manage mode the row dragged by its handle off to the right is deleted: it stays gone.
        detail.finish();
        // The shop stayed open under the detail screen, and its top-right control opens My
        // emoticons.
        shop.findViewById(R.id.card_top_rignt_controller).performClick();
        MyEmoticonActivity mine = follow(shop, MyEmoticonActivity.class);
        mine.findViewById(R.id.card_top_rignt_controller).performClick(); // "sequence": manage mode
        AppHost.idle();
        ListView rows = (ListView) mine.findViewById(R.id.my_emoticon_listview);
        // Row 0 and its arrow handle. The drag starts on the handle.
        View row = rows.getChildAt(0), handle = row.findViewById(R.id.item_emoticon_arrow);
        long t = android.os.SystemClock.uptimeMillis();
        // DOWN at the handle's left edge, 1 px below the row's top. UP 300 ms later at the list's
        // right edge, at the same height.
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, handle.getLeft(), row.getTop() + 1, 0));
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, rows.getWidth() - 1, row.getTop() + 1, 0));
        assertEquals(0, rows.getAdapter().getCount());
        mine.finish();
        shop.findViewById(R.id.card_top_rignt_controller).performClick();
        // My emoticons is opened again so its list is read anew. An empty count shows the deletion
        // was kept.
        mine = follow(shop, MyEmoticonActivity.class);
        assertEquals(0, ((ListView) mine.findViewById(R.id.my_emoticon_listview)).getAdapter().getCount());
    }
}
