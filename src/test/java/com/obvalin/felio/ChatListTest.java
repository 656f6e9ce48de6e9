package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.chat.ChatNavigateActivity;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The conversation list, the main frame's chat tab. The tab's activity is started as the TabHost
 * starts it, with the main frame as its parent (AppHost.tab; Robolectric's TabHost starts none).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest
{
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() throws Exception
    {
        TimeZone.setDefault(zone);
        AppHost.reset();
    }

    /** Logs the stored account on from the program's start; returns the main frame. */
    static Activity startAs(Credentials c) throws Exception
    {
        AppHost.store(c);
        Activity screen = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(screen.getClass().getName(), screen instanceof MainContainerActivity);
        return screen;
    }

    /** "name unread" of each row. */
    private static List<String> rows(ListView list)
    {
        List<String> out = new ArrayList<String>();
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View row = list.getChildAt(i);
            TextView unread = (TextView) row.findViewById(R.id.chat_navi_item_unread);
            out.add(((TextView) row.findViewById(R.id.chat_navi_item_name)).getText() + " "
                    + (unread.getVisibility() == View.VISIBLE ? unread.getText() : "0"));
        }
        return out;
    }

    @Test
    public void twoBuddiesWriteTheListCountsTheirMessagesOneIsDeletedAndTheServersAdShows() throws Exception
    {
        // The stand-in's ad is shown 08:00-22:00: the phone's clock is in a zone where it is 14:00 now.
        int hour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - hour)));
        Credentials alice = AppHost.register(13800000021L, "alice");
        Peer.say(AppHost.register(13800000022L, "bob"), alice.getAccountId(), "hi alice", "are you there?");
        Peer.say(AppHost.register(13800000023L, "carol"), alice.getAccountId(), "hello");

        Activity frame = startAs(alice);
        ChatNavigateActivity chats = AppHost.tab(frame, ChatNavigateActivity.class);
        final ListView list = (ListView) chats.findViewById(R.id.activity_chat_navigate_recent_list);
        // The names come with the senders' profiles, which the app fetches.
        boolean both = AppHost.waitForTimed(() -> rows(list).contains("bob 2") && rows(list).contains("carol 1"), 20);
        assertTrue(rows(list).toString(), both);
        // The banner shows the server's ad once its picture is downloaded; a tap opens its link.
        final View ad = chats.findViewById(R.id.advertise_layout);
        assertTrue("ad", AppHost.waitFor(() -> ad.getVisibility() == View.VISIBLE, 20));
        ad.performClick();
        Intent link = shadowOf(frame).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:" + AppHost.server().getHttpPort() + "/pic/ad.png", link.getDataString());
        // Back from the browser: the chat tab's badge counts the three unread messages.
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(frame);
        system.callActivityOnResume(frame);
        TabHost tabs = (TabHost) frame.findViewById(android.R.id.tabhost);
        final TextView badge = (TextView) shadowOf(shadowOf(tabs).getSpecByTag(frame.getString(R.string.chat_navi_tag)))
                .getIndicatorAsView().findViewById(R.id.layout_nav_msg_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // Long press on bob's chat, "delete".
        int bobRow = rows(list).indexOf("bob 2");
        assertTrue(list.showContextMenuForChild(list.getChildAt(bobRow)));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(chats.getString(R.string.context_menu_remove_session), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        assertTrue(AppHost.waitForTimed(() -> rows(list).size() == 1, 10));
        assertEquals("carol 1", rows(list).get(0));
        assertTrue("badge", AppHost.waitFor(() -> "1".equals(badge.getText().toString()), 10));
    }

    @Test
    public void aNewChatWithAMatchedPhoneBookContactPickedInThePickerReachesThem() throws Exception
    {
        // Bob, a user, in alice's phone book; bob logged on.
        Credentials bob = AppHost.register(13800003102L, "bob");
        Credentials alice = AppHost.register(13800003101L, "alice");
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts",
                new ContactsTest.PhoneBook(new Object[][] { { 11L, "Bob", "13800003102" } }));
        java.util.concurrent.BlockingQueue<String> peer = new java.util.concurrent.LinkedBlockingQueue<String>();
        AppHost.peerLoggedOn(bob, alice.getAccountId(), peer);
        Activity frame = startAs(alice);
        assertTrue("matched", AppHost.waitFor(() -> AppCore.getInstance().getSyncManager().findContactById(bob.getAccountId()) != null, 20));

        // The chat tab's new-chat button: pick Bob and confirm.
        ChatNavigateActivity chats = AppHost.tab(frame, ChatNavigateActivity.class);
        chats.findViewById(R.id.main_top_right_controller).performClick();
        Activity picker = AppHost.followForResult(frame);
        ListView rows = (ListView) picker.findViewById(R.id.contact_section_list_view);
        int row = 0; // the row under Bob's letter
        while (!AppHost.texts(rows.getAdapter().getView(row, null, rows)).contains("B")) row++;
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Activity chat = AppHost.click(picker, R.id.card_top_rignt_controller);
        AppHost.type(chat, R.id.chat_footer_input_edittext, "hi bob");
        chat.findViewById(R.id.chat_footer_send_btn).performClick();
        assertEquals("text:hi bob", peer.poll(10, java.util.concurrent.TimeUnit.SECONDS));
    }
}
