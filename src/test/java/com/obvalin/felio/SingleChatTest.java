/*
 * Tests one-to-one chat between alice in the app and bob as a second protocol client. Each test
 * opens the chat through AppHost, sends from the UI and checks what bob's client records in the
 * shared peer queue. bobClient sends notices such as "read" or "typing" back to alice. Message
 * status is polled with waitFor because delivery and receipts arrive asynchronously.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One-to-one chat from the start: alice (the app) and bob (a second client of the protocol classes). */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest
{
    /**
     * Receives one string per message bob's client gets, formatted as kind, colon, content, e.g.
     * "text:hello bob"; shared by all sends within a test.
     */
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<String>();
    /**
     * Set by openChat; accepting a string makes bob's client send that notice to alice.
     */
    private Consumer<String> bobClient;

    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    /** Alice's stored account with bob among her contacts, bob logged on, the app started and the chat with bob opened. */
    private SingleChatActivity openChat(long aliceMobile, long bobMobile) throws Exception
    {
        SingleChatActivity chat = AppHost.openChat(aliceMobile, bobMobile, peer, false);
        // Captured right after the chat is opened, so the test keeps the client created for this
        // chat.
        bobClient = AppHost.peerClient;
        return chat;
    }

    @Test
    public void textReachesThePeerAndIsDeliveredAndRead() throws Exception
    {
        SingleChatActivity chat = openChat(13800000011L, 13800000012L);
        ListView list = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        // An empty send must add nothing, so the message list count stays 0 before any real
        // message.
        AppHost.send(chat, "");
        assertEquals(0, list.getAdapter().getCount());
        AppHost.send(chat, "hello bob");
        assertEquals("text:hello bob", peer.poll(10, TimeUnit.SECONDS));
        // The newest message is the last adapter item; the test keeps this object and watches its
        // status change in place.
        BaseMessage sent = (BaseMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("hello bob", sent.getContent());
        // Status 3 is what the assertion labels delivered; waitFor retries the check for up to ten
        // seconds.
        assertTrue("delivered", AppHost.waitFor(() -> sent.getStatus() == 3, 10));
        // bob's client reports the message as read, after which the same object's status must
        // become 5.
        bobClient.accept("read");
        assertTrue("read", AppHost.waitFor(() -> sent.getStatus() == 5, 10));
    }

    @Test
    public void aTextWithASmileyReachesThePeerAndATextSentOfflineIsResent() throws Exception
    {
        SingleChatActivity chat = openChat(13800000021L, 13800000022L);
        // Opens the attachment panel entry named by the smiley label.
        AppHost.attach(chat, R.string.attachment_panel_smiley);
        android.widget.GridView smileys = AppHost.find(chat.findViewById(R.id.smiley_panel_group_feiliao_smiley_panel), android.widget.GridView.class);
        // Picks the first smiley into the input; " hi" is then appended, so the peer gets both in
        // one text message.
        smileys.performItemClick(smileys.getAdapter().getView(0, null, smileys), 0, 0);
        EditText input = (EditText) chat.findViewById(R.id.chat_footer_input_edittext);
        input.append(" hi");
        chat.findViewById(R.id.chat_footer_send_btn).performClick();
        assertEquals("text:[\u5fae\u7b11] hi", peer.poll(10, TimeUnit.SECONDS));

        // The socket drops; a text sent before the app is logged on again goes out once it is.
        AppHost.dropSocket();
        // Sent while the socket is down, the message is marked 4 at once and still reaches bob
        // once the app has logged on again.
        AppHost.send(chat, "are you there");
        ListView list = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        BaseMessage sent = (BaseMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("failed while offline", 4, sent.getStatus());
        // The wait is longer than the other polls because reconnecting and logging on come first.
        assertEquals("text:are you there", peer.poll(30, TimeUnit.SECONDS));
        assertTrue("delivered", AppHost.waitFor(() -> sent.getStatus() == 3, 10));
    }

    @Test
    public void theTypingNoticeShowsAndAKissAndABusinessCardReachThePeer() throws Exception
    {
        // The phone's address book holds carol.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts",
                new ContactsTest.PhoneBook(new Object[][] { { 7L, "carol", "13800000033" } }));
        // carol gets an account so the phone-book entry for her number can be matched to an
        // account id.
        Credentials carol = AppHost.register(13800000033L, "carol");
        SingleChatActivity chat = openChat(13800000031L, 13800000032L);
        // Matching runs after logon; waits up to twenty seconds for carol among the synced
        // contacts, since the card sent below is picked from those.
        assertTrue("carol matched", AppHost.waitFor(() -> AppCore.getInstance().getSyncManager().findContactById(carol.getAccountId()) != null, 20));
        // bob's client sends a typing notice; the chat title must switch to the chat_inputing
        // string.
        bobClient.accept("typing");
        assertTrue("typing", AppHost.waitFor(() -> chat.getString(R.string.chat_inputing).equals(
                ((android.widget.TextView) chat.findViewById(R.id.main_top_center_controller)).getText().toString()), 10));

        AppHost.attach(chat, R.string.attachment_panel_throw_kiss);
        // followForResult opens the activity the chat started for a result; returnResult hands its
        // result back to the chat, which then sends the kiss.
        Activity kiss = AppHost.followForResult(chat);
        kiss.findViewById(R.id.imageView).performClick();
        AppHost.returnResult(kiss);
        assertEquals("kiss:" + chat.getString(R.string.attachment_panel_throw_kiss), peer.poll(10, TimeUnit.SECONDS));

        AppHost.attach(chat, R.string.attachment_panel_visitcard);
        Activity contacts = AppHost.followForResult(chat);
        ListView rows = AppHost.find(contacts.getWindow().getDecorView(), ListView.class);
        // Picks the first row and confirms with the top-right control; the expected card below
        // shows that row must be carol's.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        contacts.findViewById(R.id.card_top_rignt_controller).performClick();
        AppHost.returnResult(contacts);
        // The card carries carol's account id and her phone number, each after a colon following
        // the kind.
        assertEquals("card:" + carol.getAccountId() + ":13800000033", peer.poll(10, TimeUnit.SECONDS));
    }
}
