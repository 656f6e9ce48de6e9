package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;

import com.obvalin.feiliao.datastruct.LocationMessage;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.map.MapSelectionActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
        SingleChatActivity chat = AppHost.openChat(13800000142L, 13800000141L, peer, false);

        // the phone's GPS is on; the map follows the fix it gives, and OK sends that point
        LocationManager gps = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putString(chat.getContentResolver(), "location_providers_allowed", LocationManager.GPS_PROVIDER);
        AppHost.attach(chat, R.string.attachment_panel_position);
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
        AppHost.peerClient.accept("location:39915000,116404000:bob's place");
        ListView list = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        assertTrue("received", AppHost.waitFor(() -> last(list) instanceof LocationMessage
                && ((LocationMessage) last(list)).getDirection() == 2, 10));
        Object received = last(list);
        AppHost.bubble(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), received).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        WebView page = (WebView) shown.findViewById(R.id.webview);
        // Robolectric's WebView loads no page: the page's end is told to the client as a WebView would
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals("javascript:setLL(39.915,116.404)", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theGoogleMapClosedWhileLocatingLeavesNoGpsListenerBehind() throws Exception
    {
        Activity start = AppHost.launchLoggedOn(AppHost.register(13800000143L, "alice"));
        LocationManager gps = (LocationManager) start.getSystemService(Context.LOCATION_SERVICE);
        Settings.Secure.putString(start.getContentResolver(), "location_providers_allowed", LocationManager.GPS_PROVIDER);
        // the map screen starts locating and is closed (back, or turned) before a fix came
        Robolectric.buildActivity(MapSelectionActivity.class).setup().pause().stop().destroy();
        assertEquals("GPS listeners left", 0, shadowOf(gps).getRequestLocationUpdateListeners().size());
    }

    private static Object last(ListView list)
    {
        return list.getAdapter().getCount() == 0 ? null : list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }
}
