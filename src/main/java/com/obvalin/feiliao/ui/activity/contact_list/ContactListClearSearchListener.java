/*
 * Clears the contact list activity's search field when clicked, by setting its text to an empty
 * string, so listeners on that field see a blank query.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

final class ContactListClearSearchListener
    implements View.OnClickListener
{
    final ContactListActivity activity;

    ContactListClearSearchListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.searchText.setText("");    
    }
}
