/*
 * Click listener that finishes its DiscoverOptionsActivity, closing the options screen; the
 * clicked view is not inspected.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.view.View;

final class DiscoverOptionsCloseListener implements View.OnClickListener
{
    final DiscoverOptionsActivity activity;

    DiscoverOptionsCloseListener(DiscoverOptionsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
