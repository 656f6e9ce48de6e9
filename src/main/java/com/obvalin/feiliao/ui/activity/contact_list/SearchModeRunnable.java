/*
 * Switches the contact list into search mode. It refreshes the adapter, hides the letter index,
 * shows the delete button, and disables the pinned header, which lets ContactItemClickListener act
 * on row clicks.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

final class SearchModeRunnable implements Runnable
{
    SearchModeRunnable(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.refreshAdapter();
        activity.listMode = ContactListMode.Search;
        activity.letterNavigateView.setVisibility(View.INVISIBLE);
        activity.searchDeleteButton.setVisibility(View.VISIBLE);
        activity.contactListView.setHeaderEnabled(false);
    }

    final ContactListActivity activity;
}
