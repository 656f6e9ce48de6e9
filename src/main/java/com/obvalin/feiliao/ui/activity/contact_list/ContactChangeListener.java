/*
 * Passes cache list notifications to the contact list activity. A change to the whole data posts a
 * ReloadRunnable and a change to one item posts a RefreshRunnable, both through runOnUiThread so
 * they can touch views.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import com.obvalin.feiliao.cache.ListListener;

final class ContactChangeListener implements ListListener
{
    ContactChangeListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDataChanged()
    {
        activity.runOnUiThread(new ReloadRunnable(this));
    }

    @Override
    public final void onItemChanged()
    {
        activity.runOnUiThread(new RefreshRunnable(this));
    }

    final ContactListActivity activity;
}
