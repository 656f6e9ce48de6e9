/*
 * Tests the blacklist end to end: alice's app logged on, with bob as a peer client sending her
 * messages. The path goes from the recent chats through bob's chat and card to the card menu's
 * block item, confirmed. It then goes to settings and the blacklist screen, which must list only
 * bob. A long press on his row must offer removal without starting a screen. Removing him must
 * empty the list and clear the block on the server. After that his next message reaches alice's
 * chat, while the one sent during the block never shows.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.chat.ChatNavigateActivity;
import com.obvalin.feiliao.ui.activity.setting.BlackListActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The blacklist from the start: a stranger blocked from his card, listed in the blacklist, refused, and unblocked there. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest
{
    /**
     * Handed to bob's peer client to collect what that client receives.
     */
    private final BlockingQueue<String> bobSees = new LinkedBlockingQueue<String>();

    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    /** The texts of the chat with bob that alice's app holds. */
    private static String chatWith(long bob)
    {
        // Returns an empty string when there is no chat yet, so the callers' contains checks fail
        // cleanly instead of dereferencing null.
        com.obvalin.feiliao.datastruct.ChatSession chat = AppCore.getInstance().getDataCache().findChat(bob);
        return chat == null ? "" : chat.buildSummaryText();
    }

    @Test
    public void aBlockedUserIsInTheBlacklistAndRefusedUntilUnblocked() throws Exception
    {
        Credentials bob = AppHost.register(13800000312L, "bob");
        Credentials alice = AppHost.register(13800000311L, "alice");
        Activity main = AppHost.launchLoggedOn(alice);
        // Strings given to the returned consumer are sent as bob's actions; "text:" sends a chat
        // message to alice.
        Consumer<String> bobClient = AppHost.peerLoggedOn(bob, alice.getAccountId(), bobSees);
        bobClient.accept("text:hi alice");

        // Bob's chat, from it his card, and in its menu "block", confirmed.
        ChatNavigateActivity chats = AppHost.tab(main, ChatNavigateActivity.class);
        ListView sessions = (ListView) chats.findViewById(R.id.activity_chat_navigate_recent_list);
        // Exactly one session must exist, bob's, before row 0 is opened as his chat.
        assertTrue("bob's chat", AppHost.waitForTimed(() -> sessions.getAdapter().getCount() == 1, 10));
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        Activity chat = AppHost.launchNext(chats);
        chat.findViewById(R.id.main_top_center_controller).performClick();
        Activity card = AppHost.launchNext(chat);
        AppHost.idleAsTimePasses(1000); // the card scrolls past its header
        card.findViewById(R.id.card_top_rignt_controller).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        java.util.List<String> items = new java.util.ArrayList<String>();
        // The menu items are collected as strings so the block item is picked by its text, not by
        // a fixed position.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) items.add(menu.getListView().getAdapter().getItem(i).toString());
        assertTrue(items.toString(), items.contains(card.getString(R.string.card_block)));
        shadowOf(menu).clickOnItem(items.indexOf(card.getString(R.string.card_block)));
        // Idles so the click can show its confirmation dialog before the dialog is confirmed.
        AppHost.idle();
        AppHost.confirmDialog();
        assertEquals(card.getString(R.string.block_succee), AppHost.toast(5));

        // Blocked: his messages are refused; he is in the blacklist.
        bobClient.accept("text:are you there");
        main.findViewById(R.id.navigate_setting_layout).performClick();
        Activity settings = AppHost.followForResult(main);
        Activity blacklist = AppHost.click(settings, R.id.blacklist_layout);
        assertTrue(blacklist instanceof BlackListActivity);
        ListView blocked = (ListView) blacklist.findViewById(R.id.sl_listview);
        // Bob is the only blocked user, so the adapter must hold one row whose only text is his
        // name.
        assertEquals(1, blocked.getAdapter().getCount());
        android.view.View row = blocked.getAdapter().getView(0, null, blocked);
        assertEquals(java.util.Arrays.asList("bob"), AppHost.texts(row));

        // A long press on his row offers to remove him, and opens no card besides.
        while (shadowOf(blacklist).getNextStartedActivity() != null) {} // the screens started before
        // The row laid out in the list is used for its position; the view from getView has no
        // place on screen.
        android.view.View shown = blocked.getChildAt(0);
        long down = android.os.SystemClock.uptimeMillis();
        // A long press is built by hand: the down event, then the looper idled past the long-press
        // timeout plus 500 ms, then the up event at the same point with the same down time.
        blocked.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10, shown.getTop() + 10, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 500, java.util.concurrent.TimeUnit.MILLISECONDS);
        blocked.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 10, shown.getTop() + 10, 0));
        AppHost.idle();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(blacklist.getString(R.string.remove), offer.getListView().getAdapter().getItem(0).toString());
        // The queue was drained before the press, so any activity found here would have come from
        // the long press.
        assertNull(shadowOf(blacklist).peekNextStartedActivity());
        offer.dismiss();

        // Unblocked there: his next message comes, the refused one does not.
        row.findViewById(R.id.black_remove).performClick();
        // The remove button is on the row built by getView, and the list must empty at once.
        assertEquals(0, blocked.getAdapter().getCount());
        // Waits for the server to lift the block before bob sends again, or the next message could
        // still be refused.
        assertTrue("unblocked", AppHost.waitFor(() -> !AppHost.server().isBlocked(alice.getAccountId(), bob.getAccountId()), 10));
        bobClient.accept("text:back again");
        assertTrue(chatWith(bob.getAccountId()), AppHost.waitForTimed(() -> chatWith(bob.getAccountId()).contains("back again"), 10));
        // The message sent during the block must stay missing even after the unblock.
        assertFalse(chatWith(bob.getAccountId()), chatWith(bob.getAccountId()).contains("are you there"));
    }
}
