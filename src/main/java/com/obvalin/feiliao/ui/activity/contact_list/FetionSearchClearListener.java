/*
 * Empties the search field when the clear button is pressed; FetionSearchWatcher then sees the
 * blank text and restores normal mode.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

final class FetionSearchClearListener
    implements View.OnClickListener
{
    final FetionContactListActivity activity;

    FetionSearchClearListener(FetionContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.searchText.setText("");
    }
}
