/*
 * Switches the Fetion list into search mode on the UI thread after a search finishes. It pushes
 * the filtered contacts to the adapter, hides the letter bar and shows the clear button.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

final class FetionSearchModeTask
    implements Runnable
{
    FetionSearchModeTask(FetionContactListActivity fetionContactListActivity)
    {
        this.activity = fetionContactListActivity;
    }

    @Override
    public final void run()
    {
        this.activity.refreshAdapter();
        this.activity.listMode = ContactListMode.Search;
        this.activity.letterNavigateView.setVisibility(View.INVISIBLE);
        this.activity.searchDeleteButton.setVisibility(0);
    }

    final FetionContactListActivity activity;
}
