/*
 * Drives the app as alice against a peer client for bob through the system-message and
 * recommendation screens. The first test has bob send a buddy request. Alice opens the untreated
 * system messages and accepts it. The test then checks her partner list, the processed list and
 * bob's own buddy list. The second test has alice's phone book sync carry bob's number to the
 * server before bob registers. The server then offers him as a chat-list entry, which alice opens
 * and deletes. Both tests share only the bobSees queue, and tearDown resets the host after each
 * one.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System messages and recommendations from the start: alice (the app) and bob (a second client of the protocol classes). */
@RunWith(RobolectricTestRunner.class)
public class SysMessageTest
{
    /**
     * Lines the peer client reports back, read with a timed poll so a missing answer fails the
     * test instead of hanging it.
     */
    private final BlockingQueue<String> bobSees = new LinkedBlockingQueue<String>();

    @After
    public void tearDown() throws Exception
    {
        // JUnit runs this after every test, passed or failed, so host state from one test does not
        // reach the next.
        AppHost.reset();
    }

    @Test
    public void aPeersBuddyRequestShowsAsASystemMessageAndAcceptingItMakesThemBuddies() throws Exception
    {
        Credentials bob = AppHost.register(13800002101L, "bob");
        Credentials alice = AppHost.register(13800002102L, "alice");
        Activity main = AppHost.launchLoggedOn(alice);
        assertTrue("logged on", AppCore.getInstance().getEventManager().isConnecting());
        // The queue passed here is where bob's client puts what it sees; accept sends it commands
        // written as "verb" or "verb:argument".
        Consumer<String> bobClient = AppHost.peerLoggedOn(bob, alice.getAccountId(), bobSees);
        bobClient.accept("ask buddy:hello from bob");
        // An incoming buddy request counts as one of the other conversations, not as a chat
        // session.
        assertTrue("request arrived", AppHost.waitFor(() -> AppCore.getInstance().getConversationList().getOtherCount() == 1, 10));

        main.findViewById(R.id.navigate_sysMsg_layout).performClick();
        Activity messages = AppHost.launchNext(main);
        // The first ListView found in the window is taken as the untreated list; its sibling at
        // index 1 is the processed list (see below).
        ListView untreated = AppHost.find(messages.getWindow().getDecorView(), ListView.class);
        assertEquals(1, untreated.getAdapter().getCount());
        View row = untreated.getAdapter().getView(0, null, untreated);
        String texts = AppHost.texts(row).toString();
        assertTrue(texts, texts.contains("hello from bob"));
        // The left button of a system-message row accepts the request.
        row.findViewById(R.id.sys_message_item_button_left).performClick();
        assertTrue("moved to the processed messages", AppHost.waitFor(() -> untreated.getAdapter().getCount() == 0, 10));
        // Bob is on alice's partner list now.
        assertEquals(1, AppCore.getInstance().getProfileManager().getSingleCount());
        assertEquals(bob.getAccountId(), AppCore.getInstance().getProfileManager().getSingleItem(0).getContactId());
        // Assumes the processed list is the second child of the untreated list's parent.
        ListView processed = (ListView) ((android.view.ViewGroup) untreated.getParent()).getChildAt(1);
        assertEquals(1, processed.getAdapter().getCount());
        assertTrue(AppHost.texts(processed.getAdapter().getView(0, null, processed)).contains(messages.getString(R.string.smsmessage_hasagreed)));
        bobClient.accept("buddies");
        // Bob's list holding exactly alice's id shows the acceptance reached the server, not only
        // alice's screen.
        assertEquals("buddies:" + alice.getAccountId(), bobSees.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aRecommendationPushedByTheServerIsListedAndCanBeRemoved() throws Exception
    {
        long bobMobile = 13800002112L;
        Credentials alice = AppHost.register(13800002111L, "alice");
        // The contacts provider holds one row (id 1, "Bob", bob's number) and must be in place
        // before launch so the logon sync uploads it.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts",
                new ContactsTest.PhoneBook(new Object[][] { { 1L, "Bob", String.valueOf(bobMobile) } }));
        Activity main = AppHost.launchLoggedOn(alice);
        // The condition is never true, so this only lets the wait run out.
        AppHost.waitFor(() -> false, 5); // the phone book's sync reaches the server
        // bob, in alice's phone book, joins: the server recommends him to her
        AppHost.register(bobMobile, "bob");
        com.obvalin.feiliao.ui.activity.chat.ChatNavigateActivity chats = AppHost.tab(main, com.obvalin.feiliao.ui.activity.chat.ChatNavigateActivity.class);
        ListView sessions = (ListView) chats.findViewById(R.id.activity_chat_navigate_recent_list);
        assertTrue("a recommendation entry in the chat list", AppHost.waitForTimed(() -> sessions.getAdapter().getCount() == 1, 10));
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        Activity recommended = AppHost.launchNext(chats);
        ListView list = (ListView) recommended.findViewById(R.id.buddy_recommend_list);
        // Without measure and layout the ListView builds no child views and getChildCount would
        // stay 0.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        assertTrue(AppHost.texts(list.getChildAt(0)).toString(), AppHost.texts(list.getChildAt(0)).contains("bob"));

        // Long press, "delete": the list is empty.
        assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
        // The context menu appears as an AlertDialog, and its item 0 is the delete choice.
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.robolectric.Shadows.shadowOf(menu).clickOnItem(0);
        AppHost.idle();
        assertEquals(0, list.getAdapter().getCount());
        // Deleting also empties the recommendation manager's records, not just the adapter.
        assertEquals(0, AppCore.getInstance().getBuddyRecommendManager().getRecords().size());
    }
}
