/*
 * Handles the confirm dialog of the map selection screen: the left button returns the chosen point
 * and address to the caller, and the right button closes the screen without setting a result.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.content.Intent;

import com.obvalin.feiliao.datastruct.LocationInfo;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class MapSelectionCallback implements TitleActionListener
{
    final MapSelectionAmapActivity activity;

    MapSelectionCallback(MapSelectionAmapActivity their)
    {
        activity = their;
    }

    @Override
    public final void onLeftClick()
    {
        Intent returnIntent = new Intent();
        LocationInfo location =
            new LocationInfo(activity.latitude, activity.longitude,
                    activity.address);
        returnIntent.putExtra("FinLocation", location);
        // -1 is the value of Activity.RESULT_OK; the caller finds the LocationInfo under the
        // FinLocation extra.
        activity.setResult(-1, returnIntent);
        activity.finish();
    }

    @Override
    public final void onRightClick()
    {
        activity.finish();
    }
}
