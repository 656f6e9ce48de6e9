/*
 * Click listener that holds an AddDiscoverAppsActivity but has an empty onClick, so clicks on its
 * view have no effect.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.view.View;

final class AddAppsNoopListener implements View.OnClickListener
{
    final AddDiscoverAppsActivity activity;

    AddAppsNoopListener(AddDiscoverAppsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
    }
}
