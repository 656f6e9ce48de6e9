/*
 * Click handler for a contact's avatar that finds the row's conversation and opens its section
 * contact list through ContactListActivity.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;

final class ContactAvatarClickListener implements View.OnClickListener
{
    ContactAvatarClickListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // The tag is read as the row's Integer position in activity.contacts, and the row's data
        // must be a ConversationItem or the cast fails.
        Integer sectionPosition = (Integer)view.getTag();
        SectionItem sectionItem = (SectionItem)activity.contacts.get(sectionPosition);
        ConversationItem conv = (ConversationItem)sectionItem.data;
        ContactListActivity.openSectionContactList(activity, conv);
    }

    final ContactListActivity activity;
}
