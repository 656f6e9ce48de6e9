/*
 * Asks the background manager to add an image sized for the current screen, then redraws the grid
 * to show the change.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
    final ChatChangeBgActivity activity;

    RefreshClickListener(ChatChangeBgActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.bgManager.addImage(activity.getScreenSize());
        activity.themeAdapter.notifyDataSetChanged();
    }
}
