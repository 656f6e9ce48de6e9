package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.card.MyCardActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;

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

    @Test
    public void aNicknameAndCityEditedOnTheOwnCardReachThePeersViewOfIt() throws Exception
    {
        Credentials alice = AppHost.register(13800000203L, "alice");
        bob = AppHost.register(13800000204L, "bob");
        MyCardActivity card = AppHost.tabAsTimePasses(AppHost.launchLoggedOn(alice), MyCardActivity.class);

        // The personal item (nickname, age, constellation) opens the basic information.
        clickable(find(card, "alice ")).performClick();
        Activity info = AppHost.followForResult(card);
        assertEquals("alice", ((EditText) info.findViewById(R.id.nickname)).getText().toString());
        ((EditText) info.findViewById(R.id.nickname)).setText("Ally");
        info.findViewById(R.id.card_top_rignt_controller).performClick();
        AppHost.confirmDialog();
        assertTrue("saved", AppHost.waitFor(info::isFinishing, 10));
        AppHost.returnResult(info);
        assertNotNull(find(card, "Ally "));

        // The location item: a province, then one of its cities, from R.raw.china.
        clickable(find(card, card.getString(R.string.please_choice))).performClick();
        choose("浙江省");
        choose("杭州市");
        AppHost.confirmDialog();
        assertTrue("city saved", AppHost.waitFor(() -> find(card, "浙江省-杭州市") != null, 10));

        bobClient = AppHost.peer(bob, alice.getAccountId(), peer);
        assertEquals("logon", peer.poll(10, TimeUnit.SECONDS));
        bobClient.accept("card?");
        // name, nickname given at registration, mood (none set), province, city
        assertEquals("profile:Ally|alice|null|浙江省|杭州市", peer.poll(10, TimeUnit.SECONDS));
    }

    /** Picks the item with the text in the choice dialog shown last. */
    private static void choose(String text)
    {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++)
            if (text.equals(items.getItem(i).toString())) { shadowOf(dialog).clickOnItem(i); AppHost.idle(); return; }
        fail(text + " not offered");
    }

    /** The first visible TextView on the screen whose text starts with the given text. */
    private static View find(Activity screen, String start)
    {
        return find(screen.getWindow().getDecorView(), start);
    }

    private static View find(View view, String start)
    {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), start);
                if (found != null) return found;
            }
        return null;
    }

    private static View clickable(View view)
    {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }
}
