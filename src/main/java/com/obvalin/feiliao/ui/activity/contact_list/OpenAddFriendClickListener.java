/*
 * Click handler that starts AddFriendActivity from the contact list. The list activity is not
 * finished, so closing the add-friend screen returns to it.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.content.Intent;
import android.view.View;

final class OpenAddFriendClickListener implements View.OnClickListener
{
    OpenAddFriendClickListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startActivity(new Intent(activity, AddFriendActivity.class));
    }

    final ContactListActivity activity;
}
