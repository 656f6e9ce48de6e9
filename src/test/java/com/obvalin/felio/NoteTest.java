package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.activity.discover.DiscoverActivity;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notes: bob (a second client) throws a note, alice (the app) picks it up on the discover tab, reads it and replies. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest
{
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<String>();

    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    @Test
    public void aThrownNoteIsPickedUpReadAndReplied() throws Exception
    {
        Credentials bob = AppHost.register(13800000231L, "bob");
        Credentials alice = AppHost.register(13800000232L, "alice");
        Consumer<String> bobClient = AppHost.peer(bob, alice.getAccountId(), peer);
        assertEquals("logon", peer.poll(10, TimeUnit.SECONDS));
        bobClient.accept("note:hello from the sea");
        String noted = peer.poll(10, TimeUnit.SECONDS);
        assertTrue(noted, noted.startsWith("noted:"));

        Activity frame = AppHost.launchLoggedOn(alice);
        DiscoverActivity discover = AppHost.tab(frame, DiscoverActivity.class);
        AppHost.idle();
        View cell = cell(discover.findViewById(R.id.discovery_gridview), 7);
        assertNotNull("notes entry on the discover tab", cell);
        touch(cell);
        Activity notes = AppHost.follow(discover, 2);
        assertEquals("NoteActivity", notes.getClass().getSimpleName());
        notes.findViewById(R.id.note_collect).performClick();
        Activity check = AppHost.followAsTimePasses(notes, 15);
        // the pick-up animation runs, then the picked note opens
        assertEquals("NoteCheckActivity", check.getClass().getSimpleName());
        List<String> shown = AppHost.texts(check.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("bob") && shown.contains("hello from the sea"));
        Activity reply = AppHost.clickAndFollow(check, R.id.note_check_reply, 5);
        ((EditText) reply.findViewById(R.id.layout_content)).setText("hi bob");
        reply.findViewById(R.id.layout_send_sayhi).performClick();
        // bob gets the reply as a greeting from a note
        AppHost.waitFor(() -> !peer.isEmpty(), 10);
        assertEquals("hi:hi bob", peer.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void pastTheDailyQuotaWritingIsRefused() throws Exception
    {
        Activity frame = AppHost.launchLoggedOn(AppHost.register(13800000233L, "carol"));
        DiscoverActivity discover = AppHost.tab(frame, DiscoverActivity.class);
        AppHost.idle();
        for (int i = 1; i <= 5; i++)
        {
            Activity notes = openNotes(discover);
            assertTrue("quota shown", AppHost.waitFor(() -> !text(notes, R.id.note_write_quota).equals("")
                    && !text(notes, R.id.note_write_quota).equals("0"), 10));
            Activity write = AppHost.click(notes, R.id.note_write);
            ((EditText) write.findViewById(R.id.note_write_content)).setText("note " + i);
            write.findViewById(R.id.note_write_send).performClick();
            assertTrue("note " + i + " thrown", AppHost.waitForTimed(write::isFinishing, 10));
        }
        Activity notes = openNotes(discover);
        assertTrue(AppHost.waitFor(() -> text(notes, R.id.note_write_quota).equals("0"), 10));
        notes.findViewById(R.id.note_write).performClick();
        assertEquals(notes.getString(R.string.note_quoat_full), AppHost.toast(2));
    }

    private static Activity openNotes(DiscoverActivity discover) throws Exception
    {
        touch(cell(discover.findViewById(R.id.discovery_gridview), 7));
        return AppHost.follow(discover, 2);
    }

    private static String text(Activity screen, int id)
    {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    private static View cell(View view, int state)
    {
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
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
