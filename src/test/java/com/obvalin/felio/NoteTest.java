/*
 * Drives the notes feature of the discover tab through the real screens, against the server that
 * AppHost runs, with the other user played by a protocol client whose received lines land in the
 * peer queue. Each test opens the notes screen by touching the discover grid cell tagged with
 * state 7. It then uses AppHost to follow the screen each click starts, type text and wait for
 * asynchronous results. Tests run in name order, and the server's note board keeps what earlier
 * tests threw, so the picture test has to pick past those notes to reach its own. AppHost.reset
 * runs after every test.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.activity.discover.DiscoverActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * Notes from the discover tab: a note another user threw is picked up, read and answered; five notes
 * a day; a note's picture reaches the one who picks it up.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the stand-in's board lives through the class: the first test finds bob's note alone
public class NoteTest
{
    /**
     * Lines the peer client receives from the server, such as the "noted:", "hi:", "picked:" and
     * "image:" replies these tests poll for; JUnit builds a new instance for each test, so each
     * test starts with an empty queue.
     */
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<String>();

    @After
    public void tearDown() throws Exception
    {
        // The server's note board survives this reset, which is why the picture test keeps picking
        // until it finds its own note.
        AppHost.reset();
    }

    @Test
    public void aThrownNoteIsPickedUpReadAndReplied() throws Exception
    {
        Credentials bob = AppHost.register(13800000231L, "bob");
        Credentials alice = AppHost.register(13800000232L, "alice");
        // The thrower is logged on as a peer client with the app user's account id and the peer
        // queue; everything the server sends it is read from that queue.
        Consumer<String> bobClient = AppHost.peerLoggedOn(bob, alice.getAccountId(), peer);
        // A "note:" line throws a note. The "noted:" answer has to arrive before the app starts,
        // so the note is already on the board when the app picks.
        bobClient.accept("note:hello from the sea");
        String noted = peer.poll(10, TimeUnit.SECONDS);
        assertTrue(noted, noted.startsWith("noted:"));

        Activity frame = AppHost.launchLoggedOn(alice);
        DiscoverActivity discover = AppHost.tab(frame, DiscoverActivity.class);
        // Lets the tab finish its pending work so the grid holds its cells before the search
        // below.
        AppHost.idle();
        // The notes entry is found by its RobotInfo tag with state 7 rather than by position, so
        // the search walks the whole grid.
        View cell = cell(discover.findViewById(R.id.discovery_gridview), 7);
        assertNotNull("notes entry on the discover tab", cell);
        // A press and a release are dispatched instead of performClick, so whatever reacts to
        // touch events on the cell runs as for a finger tap.
        touch(cell);
        Activity notes = AppHost.follow(discover, 2);
        assertEquals("NoteActivity", notes.getClass().getSimpleName());
        notes.findViewById(R.id.note_collect).performClick();
        // Collecting starts the pick-up animation; followAsTimePasses lets time advance until the
        // next screen starts, with 15 as its bound.
        Activity check = AppHost.followAsTimePasses(notes, 15);
        // the pick-up animation runs, then the picked note opens
        assertEquals("NoteCheckActivity", check.getClass().getSimpleName());
        // texts gathers the strings shown under the decor view; the thrower's name and the note
        // text must both be among them.
        List<String> shown = AppHost.texts(check.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("bob") && shown.contains("hello from the sea"));
        // The reply screen is started from the check screen; the typed text goes out through the
        // say-hi send button.
        Activity reply = AppHost.clickAndFollow(check, R.id.note_check_reply, 5);
        AppHost.type(reply, R.id.layout_content, "hi bob");
        reply.findViewById(R.id.layout_send_sayhi).performClick();
        // bob gets the reply as a greeting from a note
        AppHost.waitFor(() -> !peer.isEmpty(), 10);
        // The queue is polled only after waitFor has seen it filled, so the poll itself needs at
        // most one second. The expected line is the "hi:" prefix followed by the typed text.
        assertEquals("hi:hi bob", peer.poll(1, TimeUnit.SECONDS));

        // the box shows it among the picked notes, with its sender
        Activity box = AppHost.click(notes, R.id.note_box);
        // The box loads its list after it opens, so pending work is run before its texts are read.
        AppHost.idle();
        List<String> picked = AppHost.texts(box.findViewById(R.id.note_box_list));
        assertTrue(picked.toString(), picked.contains("bob") && picked.contains("hello from the sea"));
    }

    @Test
    public void anOwnNoteDeletedInTheBoxStaysGoneAfterARestart() throws Exception
    {
        // A fresh user throws a single note, so the sent tab should hold exactly one entry.
        Activity frame = AppHost.launchLoggedOn(AppHost.register(13800000234L, "dave"));
        DiscoverActivity discover = AppHost.tab(frame, DiscoverActivity.class);
        AppHost.idle();
        Activity notes = quotaShown(openNotes(discover));
        Activity write = AppHost.click(notes, R.id.note_write);
        AppHost.type(write, R.id.note_write_content, "soon gone");
        write.findViewById(R.id.note_write_send).performClick();
        // Waiting for the write screen to finish marks the note as thrown before the box is
        // opened.
        assertTrue("note thrown", AppHost.waitForTimed(write::isFinishing, 10));
        // the box's sent tab: a long press on the note and "delete"
        Activity box = AppHost.click(notes, R.id.note_box);
        // Switches the box to its sent list; the sent and picked lists share the note_box_list
        // view.
        box.findViewById(R.id.note_box_send).performClick();
        AppHost.idle();
        ListView sent = (ListView) box.findViewById(R.id.note_box_list);
        assertEquals(1, sent.getAdapter().getCount());
        // The long-click listener is called directly with the row view the adapter builds for
        // position 0, as a long press on the first row would.
        sent.getOnItemLongClickListener().onItemLongClick(sent, sent.getAdapter().getView(0, null, sent), 0, 0);
        // Item 1 of the dialog's list is taken; the row goes away asynchronously, hence the wait
        // that follows.
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertTrue("deleted", AppHost.waitFor(() -> sent.getAdapter().getCount() == 0, 10));

        // The app starts again: the sent tab is still empty.
        AppHost.restart();
        // After the restart, the app starts with the account it stored, so the sent list is
        // rebuilt from whatever survived the restart.
        frame = AppHost.launchOnline();
        Activity again = AppHost.click(openNotes(AppHost.tab(frame, DiscoverActivity.class)), R.id.note_box);
        again.findViewById(R.id.note_box_send).performClick();
        AppHost.idle();
        assertEquals(0, ((ListView) again.findViewById(R.id.note_box_list)).getAdapter().getCount());
    }

    @Test
    public void theNotesScreenBroughtBackBeforeTheAccountIsLoadedOpens() throws Exception
    {
        // Android may bring back the notes screen as the app starts, before its account's managers exist.
        Activity notes = org.robolectric.Robolectric.buildActivity(com.obvalin.feiliao.ui.activity.discover.note.NoteActivity.class).setup().get();
        assertFalse(notes.isFinishing());
    }

    @Test
    public void pastTheDailyQuotaWritingIsRefused() throws Exception
    {
        Activity frame = AppHost.launchLoggedOn(AppHost.register(13800000233L, "carol"));
        DiscoverActivity discover = AppHost.tab(frame, DiscoverActivity.class);
        AppHost.idle();
        // Five notes are thrown, each from a freshly opened notes screen whose quota must first
        // show as non-zero; quotaShown fails the test if the server's count never arrives.
        for (int i = 1; i <= 5; i++)
        {
            Activity notes = quotaShown(openNotes(discover));
            Activity write = AppHost.click(notes, R.id.note_write);
            AppHost.type(write, R.id.note_write_content, "note " + i);
            write.findViewById(R.id.note_write_send).performClick();
            assertTrue("note " + i + " thrown", AppHost.waitForTimed(write::isFinishing, 10));
        }
        Activity notes = openNotes(discover);
        // After the fifth note the quota reads "0"; the check waits for that text rather than
        // reading it once.
        assertTrue(AppHost.waitFor(() -> text(notes, R.id.note_write_quota).equals("0"), 10));
        notes.findViewById(R.id.note_write).performClick();
        // With none left, tapping write must show the quota-full toast.
        assertEquals(notes.getString(R.string.note_quoat_full), AppHost.toast(2));
    }

    @Test
    public void thePictureOfANoteReachesTheOneWhoPicksItUp() throws Exception
    {
        Credentials bob = AppHost.register(13800000234L, "bob");
        Credentials alice = AppHost.register(13800000235L, "alice");
        // Both accounts exist, but only the writer is in the app; the picker logs on only after
        // the note is thrown.
        Activity frame = AppHost.launchLoggedOn(alice);
        DiscoverActivity discover = AppHost.tab(frame, DiscoverActivity.class);
        AppHost.idle();
        Activity notes = quotaShown(openNotes(discover));
        Activity write = AppHost.click(notes, R.id.note_write);
        AppHost.type(write, R.id.note_write_content, "a picture for you");

        // the clip offers the gallery first; the picture picked there goes through the image processor
        write.findViewById(R.id.note_write_add_annex).performClick();
        // The attachment menu is a popup window, found through the application's shadow; clicking
        // item 0 makes the write screen ask for a picture for a result.
        ListView menu = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView1);
        shadowOf(menu).performItemClick(0);
        File picked = new File(write.getCacheDir(), "note.png");
        // A 160x120 picture filled with 0xff2040c0 (red 0x20, green 0x40, blue 0xc0) is saved as
        // PNG in the cache, so its colour can be checked after the round trip.
        Bitmap made = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        made.eraseColor(0xff2040c0);
        picked.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picked);
        made.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picture request is answered with the file's Uri, in the form a gallery app returns
        // it.
        AppHost.answerForResult(write, asked -> new Intent().setData(Uri.fromFile(picked)));
        // The picked picture then opens in the image processor, whose send button returns the
        // result to the write screen.
        Activity processor = AppHost.followForResult(write);
        processor.findViewById(R.id.layout_imagepro_send).performClick();
        AppHost.returnResult(processor);
        // The progress bar hides once the upload has ended, so the picture is uploaded before the
        // note is thrown.
        assertTrue("picture uploaded", AppHost.waitFor(() -> write.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE, 20));
        write.findViewById(R.id.note_write_send).performClick();
        assertTrue("note thrown", AppHost.waitForTimed(write::isFinishing, 10));
        Activity box = AppHost.click(notes, R.id.note_box);
        box.findViewById(R.id.note_box_send).performClick();
        AppHost.idle();
        List<String> sent = AppHost.texts(box.findViewById(R.id.note_box_list));
        assertTrue(sent.toString(), sent.contains("a picture for you"));

        Consumer<String> bobClient = AppHost.peerLoggedOn(bob, alice.getAccountId(), peer);
        // the board also holds the notes of the other tests here; bob picks until he has alice's
        String found = null;
        // The picker asks for up to 10 notes and stops at the "picked:" reply carrying the app
        // user's name and note text. A poll that times out leaves found null, and the loop goes
        // on.
        for (int i = 0; i < 10 && (found == null || !found.startsWith("picked:alice:")); i++)
        {
            bobClient.accept("pick");
            found = peer.poll(10, TimeUnit.SECONDS);
        }
        assertEquals("picked:alice:a picture for you", found);
        // The picture follows the pick as a separate line: "image:" plus the Base64 of a JPEG, or
        // "image:failed".
        String image = peer.poll(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(image), image != null && image.startsWith("image:") && !image.equals("image:failed"));
        // substring(6) drops the six characters of "image:" before decoding.
        byte[] jpeg = Base64.getDecoder().decode(image.substring(6));
        Bitmap got = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int pixel = got.getPixel(got.getWidth() / 2, got.getHeight() / 2);
        // The centre pixel must stay near the blue 0xc0 and red 0x20 written above; a tolerance of
        // 16 allows for JPEG loss.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.blue(pixel) - 0xc0) < 16 && Math.abs(Color.red(pixel) - 0x20) < 16);
    }

    static Activity openNotes(DiscoverActivity discover) throws Exception
    {
        // Opens the notes screen from the discover tab the same way the first test does, and
        // returns the screen that tap starts.
        touch(cell(discover.findViewById(R.id.discovery_gridview), 7));
        return AppHost.follow(discover, 2);
    }

    /** Waits for the server's quota on the notes screen: until it comes, writing is refused as with none left. */
    static Activity quotaShown(Activity notes) throws Exception
    {
        // An empty text means the quota has not come yet, and "0" means none is left; either one
        // keeps the wait going.
        assertTrue("quota shown", AppHost.waitFor(() -> !text(notes, R.id.note_write_quota).equals("")
                && !text(notes, R.id.note_write_quota).equals("0"), 10));
        return notes;
    }

    private static String text(Activity screen, int id)
    {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    private static View cell(View view, int state)
    {
        // Depth-first search: the view matches if its tag is a RobotInfo with the wanted state;
        // otherwise each child is searched in order and the first match is returned, or null when
        // nothing matches.
        if (view.getTag() instanceof RobotInfo && ((RobotInfo) view.getTag()).getState() == state) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = cell(((ViewGroup) view).getChildAt(i), state);
                if (found != null) return found;
            }
        return null;
    }

    private static void touch(View view)
    {
        // Both events share the same down time, and the release comes 50 ms after the press at the
        // same point (1,1), so the view sees a press and a release with no movement.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
