/*
 * Handles the two buttons of a title dialog on the Discover screen: the left one records a flag in
 * AroundPrefs, opens NearbyActivity and reports code 22002 through CrashReporter, while the right
 * one only reports code 22003.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.content.Intent;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;
import com.obvalin.feiliao.ui.activity.discover.nearby.NearbyActivity;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class DiscoverNearbyListener implements TitleActionListener
{
    final DiscoverActivity activity;

    DiscoverNearbyListener(DiscoverActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onLeftClick()
    {
        // Saved before NearbyActivity is started, so the flag is already stored when the nearby
        // screen opens.
        AroundPrefs.saveBoolean("FIND_AROUND_NOT_FIRST_APPLY", true);
        final Intent intent = new Intent(activity.getApplicationContext(), NearbyActivity.class);
        activity.startActivity(intent);
        CrashReporter.getInstance().recordCrash(22002);
    }

    @Override
    public final void onRightClick()
    {
        CrashReporter.getInstance().recordCrash(22003);
    }
}
