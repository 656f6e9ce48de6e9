/*
 * On the UI thread, loads a non-empty pending background list through loadThemes and then redraws
 * the grid.
 */
package com.obvalin.feiliao.ui.activity.chat;

import java.util.ArrayList;

final class ListUpdateRunnable implements Runnable
{
    final BgLoadCallback callback;
    private final ArrayList bgList;

    ListUpdateRunnable(BgLoadCallback callback, ArrayList bgList)
    {
        this.callback = callback;
        this.bgList = bgList;
    }

    public final void run()
    {
        callback.activity.loadThemes(bgList);
        callback.activity.themeAdapter.notifyDataSetChanged();
    }
}
