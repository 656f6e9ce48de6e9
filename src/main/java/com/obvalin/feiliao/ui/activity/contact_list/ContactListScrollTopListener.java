/*
 * Jumps the contact list back to its first row when clicked, by selecting position 0 of the
 * activity's contact list view.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

final class ContactListScrollTopListener
    implements View.OnClickListener
{
    ContactListScrollTopListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.contactListView.setSelection(0);
    }

    final ContactListActivity activity;
}
