package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.datastruct.LocationMessage;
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

/** Locations in a one-to-one chat: alice (the app) picks hers on the web map, bob's opens on the map. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest
{
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<String>();

    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    @Test
    public void aPickedLocationReachesThePeerAndAReceivedOneOpensOnTheMap() throws Exception
    {
        Credentials bob = AppHost.register(13800000141L, "bob");
        Credentials alice = AppHost.register(13800000142L, "alice");
        AppCore core = AppCore.getInstance();
        core.settings.setFromAccount(alice);
        core.initEngineSettings();
        core.initServices();
        core.getSyncManager().updateSelfCredentials(alice);
        core.getSyncManager().addFriend(bob.getAccountId(), 0, "bob");
        AppHost.restart();
        Consumer<String> bobClient = AppHost.peer(bob, alice.getAccountId(), peer);
        assertEquals("logon", peer.poll(10, TimeUnit.SECONDS));
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue("logged on", AppHost.waitFor(() -> AppCore.getInstance().getEventManager().isConnecting(), 20));
        Contact contact = AppCore.getInstance().getSyncManager().findContactById(bob.getAccountId());
        ChatLauncher.startContactChat(main, contact);
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // the phone's GPS is on; the map follows the fix it gives, and OK sends that point
        LocationManager gps = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putString(chat.getContentResolver(), "location_providers_allowed", LocationManager.GPS_PROVIDER);
        attach(chat, R.string.attachment_panel_position);
        Activity map = AppHost.followForResult(chat);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf(gps).simulateLocation(fix);
        AppHost.idle();
        map.findViewById(R.id.layout_map_webview_ok).performClick();
        AppHost.returnResult(map);
        assertEquals("location:31250000,121500000:", peer.poll(10, TimeUnit.SECONDS));

        // bob's location shows as a bubble; tapping it opens the map centred on his point
        bobClient.accept("location:39915000,116404000:bob's place");
        ListView list = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        assertTrue("received", AppHost.waitFor(() -> last(list) instanceof LocationMessage
                && ((LocationMessage) last(list)).getDirection() == 2, 10));
        Object received = last(list);
        find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), received).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        WebView page = (WebView) shown.findViewById(R.id.webview);
        // Robolectric's WebView loads no page: the page's end is told to the client as a WebView would
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals("javascript:setLL(39.915,116.404)", shadowOf(page).getLastLoadedUrl());
    }

    /** Opens the attachment panel and clicks the item with the given label. */
    private static void attach(Activity chat, int label)
    {
        chat.findViewById(R.id.chat_footer_attachment).performClick();
        android.widget.ViewFlipper pages = (android.widget.ViewFlipper) find(chat.findViewById(R.id.chat_attachment_panel), android.widget.ViewFlipper.class);
        for (int p = 0; p < pages.getChildCount(); p++)
        {
            android.widget.GridView grid = (android.widget.GridView) pages.getChildAt(p);
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
            {
                View item = grid.getAdapter().getView(i, null, grid);
                if (AppHost.texts(item).contains(chat.getString(label))) { grid.performItemClick(item, i, i); AppHost.idle(); return; }
            }
        }
        fail("no attachment " + chat.getString(label));
    }

    private static Object last(ListView list)
    {
        return list.getAdapter().getCount() == 0 ? null : list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    /** The clickable view that carries the message as its tag (the bubble), or the first view of the class. */
    private static View find(View view, Object tag)
    {
        if (tag instanceof Class ? ((Class<?>) tag).isInstance(view) : view.getTag() == tag && view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) return found;
            }
        return null;
    }
}
