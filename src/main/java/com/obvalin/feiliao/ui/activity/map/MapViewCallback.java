/*
 * Dialog buttons for the map viewing screen: the left one does nothing and leaves the screen open,
 * and the right one finishes the activity.
 */
package com.obvalin.feiliao.ui.activity.map;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class MapViewCallback implements TitleActionListener
{
    final MapViewAmapActivity activity;

    MapViewCallback(MapViewAmapActivity their)
    {
        activity = their;
    }

    @Override
    public final void onLeftClick()
    {
    }

    @Override
    public final void onRightClick()
    {
        activity.finish();
    }
}
