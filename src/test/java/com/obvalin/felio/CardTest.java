package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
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

/** Cards from the start: another user's card as the server holds it, and the own card edited. */
@RunWith(RobolectricTestRunner.class)
public class CardTest
{
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<String>();
    private Consumer<String> bobClient;
    private Credentials bob;
    private Activity main;

    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    /** Alice's stored account with bob among her contacts; bob logged on and his card set; alice's app started. */
    private void start(long aliceMobile, long bobMobile) throws Exception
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
        bobClient.accept("profile:Bobby:sunny all day");
        assertEquals("profile set", peer.poll(10, TimeUnit.SECONDS));
        main = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue("logged on", AppHost.waitFor(() -> AppCore.getInstance().getEventManager().isConnecting(), 20));
    }

    @Test
    public void peersCardFromTheChatShowsTheProfileTheServerHolds() throws Exception
    {
        start(13800000201L, 13800000202L);
        ChatLauncher.startContactChat(main, AppCore.getInstance().getSyncManager().findContactById(bob.getAccountId()));
        Activity chat = AppHost.launchNext(main);
        chat.findViewById(R.id.main_top_center_controller).performClick();
        final Activity card = AppHost.launchNext(chat);
        // The card shows bob's name and mood as the server holds them, not the name alice stored.
        assertTrue("mood shown", AppHost.waitFor(() -> AppHost.texts(card.getWindow().getDecorView()).contains("sunny all day"), 10));
        assertTrue(AppHost.texts(card.getWindow().getDecorView()).contains("Bobby"));
    }
}
