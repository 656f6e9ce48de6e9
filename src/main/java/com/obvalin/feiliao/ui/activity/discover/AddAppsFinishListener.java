/*
 * Click listener that closes its AddDiscoverAppsActivity; the clicked view is not inspected, so
 * any view using it acts as a close button.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.view.View;

final class AddAppsFinishListener implements View.OnClickListener
{
    final AddDiscoverAppsActivity activity;

    AddAppsFinishListener(AddDiscoverAppsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
