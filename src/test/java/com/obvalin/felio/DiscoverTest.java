/*
 * Drives the discover tab of a Robolectric-run app against users registered through AppHost. Each
 * test registers users, launches alice logged on, and reaches a discover screen by tapping the
 * grid cell whose RobotInfo state matches a given number. Peers are returned as Consumer<String>
 * commands. What they observe arrives as strings in the shared events queue, which tests poll with
 * timeouts to check what reached them. The helpers build on each other: tap finds and touches a
 * cell, open also launches the screen the tap started, and findByPhone goes on to fill and run the
 * exact search.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.activity.chat.ChatNavigateActivity;
import com.obvalin.feiliao.ui.activity.card.SayHiActivity;
import com.obvalin.feiliao.ui.activity.discover.DiscoverActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/** The discover tab from the start: its entries find other users. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest
{
    /**
     * JUnit runs this after every test, failing ones included. Resetting AppHost is the only
     * cleanup this class does.
     */
    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    /**
     * Every peer this instance creates reports here. JUnit builds a new instance per test, so each
     * test starts with an empty queue. A null from poll means nothing arrived within that timeout.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    /**
     * Set by peer(), and the tests that call peer() then log on as this account.
     * exactSearchByPhoneFindsAUser declares a local of the same name instead.
     */
    private Credentials alice;

    /** The user (a ChatPeer reporting to events) registered and logged on, and alice registered after at the next number; returns its commands. */
    private Consumer<String> peer(long mobile, String name) throws Exception
    {
        Credentials peer = AppHost.register(mobile, name);
        // alice always takes the next number, so peer(13800000223L, ...) gives alice 13800000224.
        // A test must leave mobile + 1 free.
        alice = AppHost.register(mobile + 1, "alice");
        // The peer logs on with alice's id as the account it deals with and reports into events.
        // The returned consumer sends the peer's text commands.
        return AppHost.peerLoggedOn(peer, alice.getAccountId(), events);
    }

    /** Taps the discover grid's entry of the state and starts the screen it opens. */
    static Activity open(DiscoverActivity tab, int state) throws Exception
    {
        // The tap has to come first, because launchNext builds the screen that the tap asked to
        // start.
        tap(tab, state);
        return AppHost.launchNext(tab);
    }

    /** Taps the discover grid's entry of the state (the grid's cells answer touches, not clicks). */
    static void tap(DiscoverActivity tab, int state)
    {
        GridView grid = (GridView) tab.findViewById(R.id.discovery_gridview);
        // getView with no convert view builds a new cell for each index. Cells are matched by
        // their RobotInfo tag rather than by position, so the grid's order does not matter to the
        // lookup.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
        {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((RobotInfo) cell.getTag()).getState() != state) continue;
            // Both events share one down time, as one gesture needs. The 50 ms between DOWN and UP
            // keeps it a short tap, well under a long press.
            long now = SystemClock.uptimeMillis();
            cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            // Only the first cell with that state is tapped.
            return;
        }
        // Reached when no cell carries the state, so a missing entry fails here rather than later.
        throw new AssertionError("no entry of state " + state);
    }

    /** Looks the user up by phone number in the exact search; returns the result screen once she is found. */
    static Activity findByPhone(DiscoverActivity tab, String phone) throws Exception
    {
        // Opens the entry with state 9, whose screen holds the account field and search button
        // used below.
        Activity search = open(tab, 9);
        AppHost.type(search, R.id.accurate_account, phone);
        Activity result = AppHost.click(search, R.id.discovery_accurate_search_button);
        // The search answers asynchronously. The result row turns visible only once a match came
        // back, so a number with no user fails here with "found".
        assertTrue("found", AppHost.waitFor(() -> result.findViewById(R.id.listen_click).getVisibility() == View.VISIBLE, 10));
        return result;
    }

    @Test
    public void exactSearchByPhoneFindsAUser() throws Exception
    {
        // carol is only searched for, never logged on, so this test involves no peer and no
        // events.
        Credentials carol = AppHost.register(13800000221L, "carol");
        Credentials alice = AppHost.register(13800000222L, "alice");
        Activity frame = AppHost.launchLoggedOn(alice);
        DiscoverActivity tab = AppHost.tab(frame, DiscoverActivity.class);
        Activity result = findByPhone(tab, "13800000221");
        assertTrue(AppHost.texts(result.findViewById(R.id.accurate_person)).contains("carol"));

        // The found row opens her card.
        Activity card = AppHost.click(result, R.id.listen_click);
        // The whole decor view is searched, so the check does not depend on which view shows the
        // name.
        assertTrue(AppHost.texts(card.getWindow().getDecorView()).contains("carol"));
    }

    @Test
    public void aGreetingReachesThePeerAndTheGreetedListWhichShowsItsTipOnceCleared() throws Exception
    {
        // carol becomes a logged-on peer, and the field alice is registered at 13800000224.
        Consumer<String> carolClient = peer(13800000223L, "carol");
        Activity frame = AppHost.launchLoggedOn(alice);
        DiscoverActivity tab = AppHost.tab(frame, DiscoverActivity.class);
        Activity result = findByPhone(tab, "13800000223");
        // try-with-resources closes whatever clockRuns starts, even when an assertion inside
        // fails.
        try (AutoCloseable clock = AppHost.clockRuns()) // the card scrolls past its header
        {
            // the stranger's card offers a greeting
            Activity card = AppHost.click(result, R.id.listen_click);
            Activity hi = AppHost.click(card, R.id.layout_card_send_message_btn);
            // The simple class name is the failure message, so a wrong screen shows which one
            // opened.
            assertTrue(hi.getClass().getSimpleName(), hi instanceof SayHiActivity);
            AppHost.type(hi, R.id.layout_content, "hello carol");
            hi.findViewById(R.id.layout_send_sayhi).performClick();
            // isFinishing turns true once the greeting screen closes itself after sending.
            assertTrue("greeting sent", AppHost.waitFor(hi::isFinishing, 10));
            // The event names the route ("search") and the sender. The shake test checks only the
            // prefix and the sender.
            assertEquals("hi from search:alice", events.poll(10, TimeUnit.SECONDS));

            // carol answers, and alice finds her among the people she greeted
            carolClient.accept("text:hi alice");
            // carol's reply is counted among the sync manager's hidden contacts. Waiting for
            // exactly one keeps the greeted list from being opened before she is stored.
            assertTrue(AppHost.waitFor(() -> AppCore.getInstance().getSyncManager().getHiddenContacts().size() == 1, 10));
            // State 10 is the entry for the greeted list.
            Activity greeted = open(tab, 10);
            assertTrue(AppHost.texts(greeted.findViewById(R.id.around_list)).contains("carol"));

            // "remove all" from its menu, confirmed: the list gives way to the tip that it is empty
            org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(greeted);
            // The activity fills the RoboMenu through its own onCreateOptionsMenu. Item 0 is then
            // selected directly, as a user's pick would be.
            greeted.onCreateOptionsMenu(menu);
            greeted.onOptionsItemSelected(menu.getItem(0));
            // Answers the confirmation that removing everything raises.
            AppHost.confirmDialog();
            // Both conditions are checked because the tip and the list swap visibility. The wait
            // covers a removal that finishes asynchronously.
            assertTrue("tip", AppHost.waitFor(() -> greeted.findViewById(R.id.around_list_tip).getVisibility() == View.VISIBLE
                    && greeted.findViewById(R.id.around_list).getVisibility() != View.VISIBLE, 10));
        }
    }

    @Test
    public void aStrangerWritingInASessionGetsAChatAndIsAskedNothing() throws Exception
    {
        // aSearchBySexAndCityFindsThePeer uses the same number. The two run as separate tests,
        // with tearDown in between.
        Consumer<String> carolClient = peer(13800000225L, "carol");
        Activity frame = AppHost.launchLoggedOn(alice);
        // The "session" prefix sends carol's text inside a session. alice never greeted her first.
        carolClient.accept("session text:hi alice");
        ChatNavigateActivity chats = AppHost.tab(frame, ChatNavigateActivity.class);
        ListView sessions = (ListView) chats.findViewById(R.id.activity_chat_navigate_recent_list);
        // Exactly one row is expected: carol's chat.
        assertTrue("carol's chat", AppHost.waitForTimed(() -> sessions.getAdapter().getCount() == 1, 10));
        // Three seconds with nothing in events shows the app sent carol nothing back.
        assertNull("nothing asked of her", events.poll(3, TimeUnit.SECONDS));
    }

    /** Picks the item with the text in the choice dialog shown last, and confirms it. */
    static void choose(String item)
    {
        // Robolectric records the last dialog shown, so choose must follow the click that opens
        // that dialog.
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) Shadows.shadowOf(list).performItemClick(i);
        AppHost.confirmDialog();
    }

    @Test
    public void aSearchBySexAndCityFindsThePeer() throws Exception
    {
        Consumer<String> doraClient = peer(13800000225L, "dora");
        // The fields are colon-separated: the name, a text, then the sex, province and city that
        // the search below picks.
        doraClient.accept("profile:dora:by the sea:女:河北省:辛集市");
        // Waiting for the peer's "profile set" keeps the search from running before the profile is
        // stored.
        assertEquals("profile set", events.poll(10, TimeUnit.SECONDS));

        Activity frame = AppHost.launchLoggedOn(alice);
        DiscoverActivity tab = AppHost.tab(frame, DiscoverActivity.class);
        // State 8 opens the search-conditions screen.
        Activity conditions = open(tab, 8);
        conditions.findViewById(R.id.search_sex_layout).performClick();
        choose("女");
        conditions.findViewById(R.id.search_location_layout).performClick();
        // The location picker asks twice, first for the province and then for that province's
        // city, each in its own dialog.
        choose("河北省");
        choose("辛集市");
        Activity result = AppHost.click(conditions, R.id.search_search_button);
        // The result list fills asynchronously, so its texts are polled until dora appears.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(result.findViewById(R.id.around_list)).contains("dora"), 10));
    }

    @Test
    public void anotherProvinceAfterACityIsChosenWithoutACity() throws Exception
    {
        Activity frame = AppHost.launchLoggedOn(AppHost.register(13800000241L, "alice"));
        Activity conditions = open(AppHost.tab(frame, DiscoverActivity.class), 8);
        conditions.findViewById(R.id.search_location_layout).performClick();
        // A province and one of its cities are picked first, so the second pick below replaces a
        // full choice.
        choose("河北省");
        choose("石家庄市");
        conditions.findViewById(R.id.search_location_layout).performClick();
        choose("西藏自治区");
        AppHost.confirmDialog(); // the city list as it opens
        // The chosen place is written into the field's hint, not its text. Only the province is
        // left in it.
        assertEquals("西藏自治区", String.valueOf(((android.widget.TextView) conditions.findViewById(R.id.search_location_notification)).getHint()));
    }

    @Test
    public void twoUsersCloseToEachOtherSeeEachOtherNearby() throws Exception
    {
        Consumer<String> erinClient = peer(13800000227L, "erin");
        // erin reports her position first, so she is already placed when alice looks.
        erinClient.accept("nearby:31.2500,121.5000");
        // The content is not checked. Polling it drains the queue so the later poll sees only the
        // next event.
        assertNotNull(events.poll(10, TimeUnit.SECONDS));

        Activity frame = AppHost.launchLoggedOn(alice);
        // alice's phone has a GPS fix a few metres from erin
        LocationManager gps = (LocationManager) frame.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is simulated, so the app finds GPS on.
        Shadows.shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is 0.0001 degrees north and 0.0001 degrees east of erin's.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2501);
        fix.setLongitude(121.5001);
        Shadows.shadowOf(gps).simulateLocation(fix);
        DiscoverActivity tab = AppHost.tab(frame, DiscoverActivity.class);
        // tap rather than open: the share-position dialog comes between the tap and the screen, so
        // it must be confirmed before launchNext.
        tap(tab, 6);
        AppHost.confirmDialog(); // share my position
        Activity nearby = AppHost.launchNext(tab);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(nearby.findViewById(R.id.around_list)).contains("erin"), 10));
        // the distance comes from the two fixes (a cell alone gives 100 m)
        assertTrue(AppHost.texts(nearby.findViewById(R.id.around_list)).contains("10米以内"));

        // erin asks again. The answer now includes alice, who shared her position.
        erinClient.accept("nearby:31.2500,121.5000");
        String seen = events.poll(10, TimeUnit.SECONDS);
        assertTrue(seen, seen.startsWith("nearby:") && seen.contains("alice"));
    }

    @Test
    public void twoShakesAtTheSameTimePairThem() throws Exception
    {
        Consumer<String> fayClient = peer(13800000229L, "fay");
        fayClient.accept("shake:31.2500,121.5000");
        // The first answer is drained, not checked.
        assertNotNull(events.poll(10, TimeUnit.SECONDS));

        Activity frame = AppHost.launchLoggedOn(alice);
        // The shadow accelerometer is added to the application's sensor manager, so the shake
        // screen finds one to listen to.
        SensorManager sensors = (SensorManager) frame.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(sensors).addSensor(accelerometer);
        DiscoverActivity tab = AppHost.tab(frame, DiscoverActivity.class);
        // State 5 opens the shake screen.
        Activity shake = open(tab, 5);
        // alice swings her phone left and right three times
        for (float x : new float[] { -8, 8, -8, 8, -8, 8 })
            Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0, 9.8f }).build());
        // The six readings above alternate x between -8 and 8, with gravity on z. The screen then
        // shows fay once the two shakes are paired.
        assertTrue(AppHost.waitForTimed(() -> AppHost.texts(shake.getWindow().getDecorView()).contains("fay"), 10));

        // fay shakes again, and this time her answer names alice.
        fayClient.accept("shake:31.2500,121.5000");
        String paired = events.poll(10, TimeUnit.SECONDS);
        assertTrue(paired, paired.startsWith("shake:") && paired.contains("alice"));

        // Her portrait opens her card, whose greeting reaches her.
        ((View) AppHost.withText(shake.getWindow().getDecorView(), "fay").getParent()).findViewById(R.id.iv_portrait).performClick();
        try (AutoCloseable clock = AppHost.clockRuns()) // the card scrolls past its header
        {
            // The portrait click above started the card, and launchNext builds it from the shake
            // screen.
            Activity card = AppHost.launchNext(shake);
            Activity hi = AppHost.click(card, R.id.layout_card_send_message_btn);
            AppHost.type(hi, R.id.layout_content, "hello fay");
            hi.findViewById(R.id.layout_send_sayhi).performClick();
            assertTrue("greeting sent", AppHost.waitFor(hi::isFinishing, 10));
            String hello = events.poll(10, TimeUnit.SECONDS);
            // The middle field is not checked here, unlike "search" in the search test. Only the
            // prefix and the sender are.
            assertTrue(hello, hello != null && hello.startsWith("hi from") && hello.endsWith(":alice"));
        }
    }
}
