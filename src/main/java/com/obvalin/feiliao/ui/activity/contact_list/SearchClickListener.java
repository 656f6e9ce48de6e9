/*
 * Clears the add-friend search field when clicked, by setting its text to null, so any listener on
 * that field sees the change.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

final class SearchClickListener
    implements View.OnClickListener
{    
    final AddFetionFriendActivity activity;
    
    SearchClickListener(AddFetionFriendActivity activity)
    {
        this.activity = activity;    
    }
    
    @Override
    public final void onClick(View view)
    {
        activity.searchText.setText(null);
    }
}
