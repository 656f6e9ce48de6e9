/*
 * Tests the discover tab's star list. AssistantTest sets up discover for the given number and
 * name, and a tap on the star entry opens the list, which must show the star but not that name.
 * The test then opens the star's card and its picture pager, whose title tracks the page. After
 * following the star it opens the star's chat. button searches a view tree for a Button by its
 * text.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.card.StarCardActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.discover.DiscoverActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discover tab's star list, from the server's operator data: the star listed, the assistants not; the star's card, pictures and chat. */
@RunWith(RobolectricTestRunner.class)
public class StarListTest
{
    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    @Test
    public void theStarListShowsTheServersStar() throws Exception
    {
        // The escaped name passed here must be absent from the star list checked below.
        DiscoverActivity discover = AssistantTest.discover(13800002411L, "\u5929\u6c14");
        AssistantTest.tap((GridView) discover.findViewById(R.id.discovery_gridview), discover.getString(R.string.robot_star_robot));
        Activity stars = AppHost.launchNext(discover);
        android.widget.ListView list = (android.widget.ListView) stars.findViewById(R.id.contact_section_list_view);
        // The list fills from the server after it opens, hence the wait.
        assertTrue("star listed", AppHost.waitFor(() -> AppHost.texts(list).contains("\u660e\u661f\u5c0f\u660e"), 10));
        assertFalse(AppHost.texts(list).contains("\u5929\u6c14"));

        // The star's card opens from the list; following the star offers its chat.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (AppHost.texts(list.getAdapter().getView(i, null, list)).contains("\u660e\u661f\u5c0f\u660e"))
                list.performItemClick(null, i, 0);
        Activity card = AppHost.launchNext(stars);
        assertTrue(card instanceof StarCardActivity);
        // The star's portrait opens its pictures (an SD card in); the title follows the page on screen.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        card.findViewById(R.id.layout_feiliaocard_portrait).performClick();
        Activity pictures = AppHost.launchNext(card);
        TextView title = (TextView) pictures.findViewById(R.id.layout_draw_title_name);
        // The title is the one-based page over the page count: two pictures, the first shown.
        assertEquals("1/2", title.getText().toString());
        ((ViewPager) pictures.findViewById(R.id.viewFlowPortrait)).setCurrentItem(1, false); // a swipe, settled
        // After moving to index 1 without animation, the title must read 2/2.
        assertEquals("2/2", title.getText().toString());
        // Finishing the picture screen leaves the card as the screen whose views are used next.
        pictures.finish();

        View enter = button(card.getWindow().getDecorView(), card.getString(R.string.starcard_enterapp));
        // The enter button stays hidden until the star is followed.
        assertEquals(View.GONE, enter.getVisibility());
        // The follow button is found by its escaped text.
        button(card.getWindow().getDecorView(), "\u5173\u6ce8").performClick();
        // Following completes through the server, so visibility is polled for up to twenty
        // seconds.
        assertTrue("followed", AppHost.waitForTimed(() -> enter.getVisibility() == View.VISIBLE, 20));
        enter.performClick();
        Activity chat = AppHost.launchNext(card);
        assertTrue(chat instanceof SingleChatActivity);
        // The chat must be opened with the star's account id as chat_contact_id; 0 is the default
        // if the extra is missing.
        assertEquals(70000101L, chat.getIntent().getLongExtra("chat_contact_id", 0));
    }

    /**
     * Depth-first search of the view tree that returns the first Button whose text equals text
     * exactly, or null when none does.
     */
    private static Button button(View view, String text)
    {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
            {
                Button found = button(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
