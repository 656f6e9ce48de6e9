package com.obvalin.felio;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.discover.AssistantCardActivity;
import com.obvalin.feiliao.ui.activity.discover.DiscoverActivity;
import com.obvalin.feiliao.ui.activity.discover.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discover tab's assistants, from the server's operator data: switched on and off on the card, chatted with. */
@RunWith(RobolectricTestRunner.class)
public class AssistantTest
{
    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    static List<String> cells(GridView grid)
    {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            out.add(String.join("|", AppHost.texts(grid.getAdapter().getView(i, null, grid))));
        return out;
    }

    /** A tap on the grid's cell with the text (the cells open on the finger's release). */
    static void tap(GridView grid, String text)
    {
        int i = cells(grid).indexOf(text);
        View cell = grid.getAdapter().getView(i, null, grid);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /** A new account's discover tab, logged on from the app's start, once its grid shows the robots. */
    static DiscoverActivity discover(long mobile, String... robots) throws Exception
    {
        DiscoverActivity discover = AppHost.tab(AppHost.launchLoggedOn(AppHost.register(mobile, "alice")), DiscoverActivity.class);
        GridView grid = (GridView) discover.findViewById(R.id.discovery_gridview);
        assertTrue("robots", AppHost.waitForTimed(() -> cells(grid).containsAll(Arrays.asList(robots)), 60));
        return discover;
    }

    private static ToggleButton toggle(Activity card)
    {
        return (ToggleButton) card.findViewById(R.id.layout_discovery_card_toggle_button);
    }

    private static String get(String url) throws Exception
    {
        java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        String page = in.next();
        in.close();
        return page;
    }

    @Test
    public void anAssistantIsSwitchedOnAndOffOnItsCardAndOnceOnItsChatAnswersByItsButton() throws Exception
    {
        DiscoverActivity discover = discover(13800002401L, "\u5c0f\u52a9\u624b", "\u5929\u6c14");
        GridView grid = (GridView) discover.findViewById(R.id.discovery_gridview);

        // A new account holds no assistant: the weather's cell opens its card, whose switch turns it on and off.
        tap(grid, "\u5929\u6c14");
        final Activity card = AppHost.launchNext(discover);
        assertTrue(card instanceof AssistantCardActivity);
        toggle(card).performClick();
        assertTrue("on", AppHost.waitForTimed(() -> toggle(card).isChecked(), 20));
        toggle(card).performClick();
        assertTrue("off", AppHost.waitForTimed(() -> !toggle(card).isChecked(), 20));
        card.finish();
        tap(grid, "\u5929\u6c14");
        final Activity again = AppHost.launchNext(discover);
        assertTrue("off: the card again", again instanceof AssistantCardActivity);
        toggle(again).performClick();
        assertTrue("on", AppHost.waitForTimed(() -> toggle(again).isChecked(), 20));
        again.finish();

        // Once on, the weather assistant (state 2) opens its chat, which has no input: its footer button asks the server for a token and opens its page.
        tap(grid, "\u5929\u6c14");
        Activity chat = AppHost.launchNext(discover);
        assertTrue(chat instanceof SingleChatActivity);
        Button footer = (Button) chat.findViewById(R.id.activity_chat_footer_button);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("\u4eca\u5929\u5929\u6c14", footer.getText().toString());
        footer.performClick();
        Activity web = AppHost.follow(chat, 10);
        assertTrue(web instanceof WebActivity);
        String url = web.getIntent().getStringExtra("url");
        assertFalse(url, url.contains("{@c}"));
        String page = get(url);
        assertTrue(page, page.contains("\u5929\u6c14") && page.contains("alice"));
    }

    @Test
    public void anAssistantTheOperatorTakesOffLeavesTheGridAtTheNextLogonAndComesBackWhenPutBack() throws Exception
    {
        Credentials alice = AppHost.register(13800002402L, "alice");
        GridView grid = grid(AppHost.launchLoggedOn(alice));
        assertTrue("robots", AppHost.waitForTimed(() -> cells(grid).contains("\u5929\u6c14"), 60));
        AppHost.server().listRobot(70000002L, false);
        try
        {
            // The list's new version: the logon's sync names the held robot gone (push 0x46/6).
            GridView without = grid(AppHost.launchLoggedOn(alice));
            assertTrue("gone", AppHost.waitForTimed(() -> !cells(without).contains("\u5929\u6c14") && cells(without).contains("\u5c0f\u52a9\u624b"), 60));
        }
        finally
        {
            AppHost.server().listRobot(70000002L, true);
        }
        GridView back = grid(AppHost.launchLoggedOn(alice));
        assertTrue("back", AppHost.waitForTimed(() -> cells(back).contains("\u5929\u6c14"), 60));
    }

    private static GridView grid(Activity frame) throws Exception
    {
        return (GridView) AppHost.tab(frame, DiscoverActivity.class).findViewById(R.id.discovery_gridview);
    }
}
