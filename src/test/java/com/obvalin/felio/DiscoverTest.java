package com.obvalin.felio;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.activity.discover.DiscoverActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discover tab from the start: its entries find other users. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest
{
    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    /** Taps the discover grid's entry of the state (the grid's cells answer touches, not clicks). */
    static Activity open(DiscoverActivity tab, int state) throws Exception
    {
        GridView grid = (GridView) tab.findViewById(R.id.discovery_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
        {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((RobotInfo) cell.getTag()).getState() != state) continue;
            long now = SystemClock.uptimeMillis();
            cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            return AppHost.launchNext(tab);
        }
        throw new AssertionError("no entry of state " + state);
    }

    @Test
    public void exactSearchByPhoneFindsAUser() throws Exception
    {
        Credentials carol = AppHost.register(13800000221L, "carol");
        Credentials alice = AppHost.register(13800000222L, "alice");
        Activity frame = AppHost.launchLoggedOn(alice);
        DiscoverActivity tab = AppHost.tab(frame, DiscoverActivity.class);
        Activity search = open(tab, 9);
        ((EditText) search.findViewById(R.id.accurate_account)).setText("13800000221");
        Activity result = AppHost.click(search, R.id.discovery_accurate_search_button);
        assertTrue("found", AppHost.waitFor(() -> result.findViewById(R.id.listen_click).getVisibility() == View.VISIBLE, 10));
        assertTrue(AppHost.texts(result.findViewById(R.id.accurate_person)).contains("carol"));

        // The found row opens her card.
        Activity card = AppHost.click(result, R.id.listen_click);
        assertTrue(AppHost.texts(card.getWindow().getDecorView()).contains("carol"));
    }
}
