/*
 * Keeps the four views of an add-friend result row, so that AddFriendResultAdapter can rebind a
 * recycled row without looking the views up again.
 */
package com.obvalin.feiliao.ui.activity.contact_list.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactItemHolder
{
    final AddFriendResultAdapter adapter;

    ImageView portrait;
    TextView name;
    TextView notice;
    Button addButton;
    
    ContactItemHolder(AddFriendResultAdapter adapter)
    {
        this.adapter = adapter;
    }
}
