/*
 * Moves each contact store change notice onto the activity's UI thread, where
 * FetionContactRefreshTask rebuilds or refilters the list.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import com.obvalin.feiliao.cache.ChangeListener;

final class FetionContactChangeAdapter
    implements ChangeListener
{

    FetionContactChangeAdapter(FetionContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onChanged()
    {
        activity.runOnUiThread(new FetionContactRefreshTask(this));
    }

    final FetionContactListActivity activity;
}
