/*
 * Drives the app under Robolectric from logon to a chat screen, then checks which picture is set
 * as that chat's background. start registers three accounts, stores alice's credentials with bob's
 * and carol's, and launches the app online. It fills the account ids and the main activity that
 * each test opens chats from. A background is set in one of two ways: by downloading a server
 * theme in the change-background grid, or by answering a gallery request with a picture that the
 * Gallery provider serves. Each test then samples the centre pixel of the chat root's background
 * and compares its colour within a tolerance.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.GridView;

import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.chat.support.DownloadState;
import com.obvalin.feiliao.ui.activity.chat.support.EmoticonItem;
import com.obvalin.feiliao.ui.extview.corner_view.DownLoadCornerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;

/** Chat backgrounds from the start: a server theme for one chat, a gallery picture for all chats. */
@RunWith(RobolectricTestRunner.class)
public class ChatBackgroundTest
{
    /**
     * The activity launchOnline returns. chatWith opens chats from it and inGallery writes into
     * its cache dir, so start must run before either.
     */
    private Activity main;
    /**
     * The account ids come from the credentials that registration returns, so they are only valid
     * after start.
     */
    private long bob;
    private long carol;

    /**
     * Runs after every test, pass or fail, so the next test starts from whatever AppHost.reset
     * leaves.
     */
    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    /** Alice logged on with bob and carol among her contacts. */
    private void start(long alice, long bobMobile, long carolMobile) throws Exception
    {
        // Storage is marked as mounted before launch, so the app sees an SD card from its first
        // screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Credentials b = AppHost.register(bobMobile, "bob");
        Credentials c = AppHost.register(carolMobile, "carol");
        bob = b.getAccountId();
        carol = c.getAccountId();
        // Store and launch come after all three registrations, because the stored credentials must
        // already exist.
        AppHost.store(AppHost.register(alice, "alice"), b, c);
        main = AppHost.launchOnline();
    }

    /** The colour in the middle of the chat's background picture. */
    private static int background(Activity chat)
    {
        // The cast fails with a ClassCastException if the root's background is not a
        // BitmapDrawable, for example a plain colour.
        Bitmap b = ((BitmapDrawable) chat.findViewById(R.id.activity_chat_root).getBackground()).getBitmap();
        // Integer halves give the centre pixel, for example (60, 100) for a 120×200 picture.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static void assertColour(int r, int g, int b, int pixel)
    {
        // Each channel must lie within 11 of the expected value, and alpha is ignored. For
        // instance, pixel (190, 205, 240) against (180, 210, 230) differs by 10, 5 and 10, so it
        // passes. On failure the message is the pixel in hex.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - r) < 12 && Math.abs(Color.green(pixel) - g) < 12
                && Math.abs(Color.blue(pixel) - b) < 12);
    }

    @Test
    public void aServerThemePickedForOneChatShowsBehindThatChatOnly() throws Exception
    {
        start(13800000181L, 13800000182L, 13800000183L);
        SingleChatActivity withBob = AppHost.chatWith(main, bob);
        RoboMenu menu = new RoboMenu(withBob);
        withBob.onCreateOptionsMenu(menu);
        // The change-background entry is expected to be the menu's first item, and its title is
        // checked before it is selected.
        MenuItem change = menu.getItem(0);
        assertEquals(withBob.getString(R.string.chat_change_bg_tag), change.getTitle().toString());
        withBob.onOptionsItemSelected(change);
        Activity themes = AppHost.followForResult(withBob);
        GridView grid = (GridView) themes.findViewById(R.id.activity_change_background_grid);
        // the default entry, then the stand-in's two themes as their thumbnails arrive
        assertTrue("thumbnails", AppHost.waitFor(() -> grid.getAdapter().getCount() == 3, 20));
        // Position 0 holds the default entry, so position 1 is the first downloadable theme; it
        // must start undownloaded.
        EmoticonItem theme = (EmoticonItem) grid.getAdapter().getItem(1);
        assertEquals(DownloadState.noneDownload, theme.state);
        // A null convertView makes the adapter build a fresh cell. Tapping its none-view starts
        // the download, which moves this same item's state to done.
        DownLoadCornerView cell = (DownLoadCornerView) grid.getAdapter().getView(1, null, grid);
        cell.getNoneView().performClick();
        assertTrue("picture", AppHost.waitFor(() -> theme.state == DownloadState.done, 20));
        // Picking the downloaded theme must make the screen finish itself within 5 seconds. Only
        // then can its result be handed back.
        grid.performItemClick(cell, 1, 1);
        assertTrue("chosen", AppHost.waitForTimed(() -> themes.isFinishing(), 5));
        // Hands the themes screen's result to withBob. The colour check below relies on this
        // delivery.
        AppHost.returnResult(themes);
        assertColour(180, 210, 230, background(withBob));

        SingleChatActivity withCarol = AppHost.chatWith(main, carol);
        int other = background(withCarol);
        // Carol's chat fails the check only if both blue and red match the theme colour; green is
        // not compared.
        assertFalse(Integer.toHexString(other), Math.abs(Color.blue(other) - 230) < 12 && Math.abs(Color.red(other) - 180) < 12);
    }

    /** The gallery: the picked picture's row has its file in column 1 (_data), as the media store's. */
    public static final class Gallery extends AppHost.Provider
    {
        /**
         * Static field, so the instance Robolectric creates can read the path. inGallery sets it
         * before registering the provider.
         */
        static String file;
        /**
         * Ignores the URI and every argument, and answers with one row of id 1 and the file's
         * path.
         */
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o)
        {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[] { "_id", "_data" });
            rows.addRow(new Object[] { 1L, file });
            return rows;
        }
        public String getType(Uri uri) { return "image/png"; }
    }

    /** Makes a picture of one colour the gallery stand-in's only image. */
    private void inGallery(String name, int width, int height, int colour) throws Exception
    {
        // Uses main's cache dir, so start must have run first.
        File picked = new File(main.getCacheDir(), name);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        FileOutputStream out = new FileOutputStream(picked);
        // PNG is lossless, so each pixel read back keeps the exact colour; the quality argument
        // has no effect for PNG.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Gallery.file = picked.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @Test
    public void aGalleryPictureSetForAllChatsShowsBehindAnotherChat() throws Exception
    {
        start(13800000184L, 13800000185L, 13800000186L);
        inGallery("beach.png", 120, 200, Color.rgb(200, 60, 40));

        main.findViewById(R.id.navigate_setting_layout).performClick();
        Activity settings = AppHost.followForResult(main);
        settings.findViewById(R.id.global_chat_bg_manager_layout).performClick();
        // The global-background screen is built from the intent that settings started last.
        Activity global = Robolectric.buildActivity(com.obvalin.feiliao.ui.activity.setting.GlobalChatBgSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        global.findViewById(R.id.global_chat_bg_select_photoalbum).performClick();
        AppHost.answerForResult(global, asked -> {
            assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
            // The answer's media URI reaches Gallery.query, which returns the picked file's row.
            return new Intent().setData(Uri.parse("content://media/external/images/media/1"));
        });
        Activity preview = AppHost.followForResult(global);
        preview.findViewById(R.id.card_top_rignt_controller).performClick();
        // Confirming the preview must finish it at once, before its result goes back to the global
        // screen.
        assertTrue(preview.isFinishing());
        AppHost.returnResult(preview);
        global.findViewById(R.id.global_chat_bg_apply_to_all).performClick();
        // Lets queued work run after "apply to all", so carol's chat sees the new background when
        // it opens.
        AppHost.idle();

        assertColour(200, 60, 40, background(AppHost.chatWith(main, carol)));
    }

    @Test
    public void aScreenshotFromTheGalleryPickedForOneChatShowsBehindIt() throws Exception
    {
        start(13800000187L, 13800000188L, 13800000189L);
        android.view.Display screen = main.getWindowManager().getDefaultDisplay();
        // The picture is made exactly the size of the default display.
        inGallery("screenshot.png", screen.getWidth(), screen.getHeight(), Color.rgb(40, 160, 60));

        SingleChatActivity withBob = AppHost.chatWith(main, bob);
        RoboMenu menu = new RoboMenu(withBob);
        withBob.onCreateOptionsMenu(menu);
        withBob.onOptionsItemSelected(menu.getItem(0));
        Activity themes = AppHost.followForResult(withBob);
        themes.findViewById(R.id.activity_change_background_local_image).performClick();
        AppHost.answerForResult(themes, asked -> new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Activity preview = AppHost.followForResult(themes);
        preview.findViewById(R.id.card_top_rignt_controller).performClick();
        // The preview's result goes back to the themes screen first. That screen must then finish,
        // and its own result is passed on to the chat.
        AppHost.returnResult(preview);
        assertTrue(themes.isFinishing());
        AppHost.returnResult(themes);
        assertColour(40, 160, 60, background(withBob));
    }
}
