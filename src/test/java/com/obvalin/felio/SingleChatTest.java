package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.helper.ChatLauncher;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One-to-one chat from the start: alice (the app) and bob (a second client of the protocol classes). */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest
{
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<String>();
    private Credentials bob;
    private Consumer<String> bobClient;

    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    /** Alice's stored account with bob among her contacts, bob logged on, the app started and the chat with bob opened. */
    private SingleChatActivity openChat(long aliceMobile, long bobMobile) throws Exception
    {
        bob = AppHost.register(bobMobile, "bob");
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
        assertNotNull("bob is a contact", contact);
        ChatLauncher.startContactChat(main, contact);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SingleChatActivity.class, intent).setup().get();
    }

    private static void send(Activity chat, String text)
    {
        ((EditText) chat.findViewById(R.id.chat_footer_input_edittext)).setText(text);
        chat.findViewById(R.id.chat_footer_send_btn).performClick();
        AppHost.idle();
    }

    @Test
    public void textReachesThePeerAndIsDeliveredAndRead() throws Exception
    {
        SingleChatActivity chat = openChat(13800000011L, 13800000012L);
        ListView list = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        send(chat, "");
        assertEquals(0, list.getAdapter().getCount());
        send(chat, "hello bob");
        assertEquals("text:hello bob", peer.poll(10, TimeUnit.SECONDS));
        BaseMessage sent = (BaseMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("hello bob", sent.getContent());
        assertTrue("delivered", AppHost.waitFor(() -> sent.getStatus() == 3, 10));
        bobClient.accept("read");
        assertTrue("read", AppHost.waitFor(() -> sent.getStatus() == 5, 10));
    }
}
