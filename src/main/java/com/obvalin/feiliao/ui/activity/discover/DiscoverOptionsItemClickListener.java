/*
 * Listener that DiscoverOptionsAdapter attaches to each row's off button; its onClick has an empty
 * body, so presses change nothing.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.view.View;

final class DiscoverOptionsItemClickListener implements View.OnClickListener
{
    final DiscoverOptionsAdapter adapter;

    DiscoverOptionsItemClickListener(DiscoverOptionsAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
    }
}
