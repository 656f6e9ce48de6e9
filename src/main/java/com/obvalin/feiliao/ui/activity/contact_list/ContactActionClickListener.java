/*
 * Click handler that maps the clicked view back to its contact row and opens that conversation's
 * contact card through ContactListActivity.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;

final class ContactActionClickListener implements View.OnClickListener
{
    ContactActionClickListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // The tag is read as the row's Integer position in activity.contacts, and the casts below
        // assume that row holds a ConversationItem.
        Integer sectionPosition = (Integer)view.getTag();
        SectionItem sectionItem = (SectionItem)activity.contacts.get(sectionPosition);
        ConversationItem conv = (ConversationItem)sectionItem.data;
        ContactListActivity.showContactCard(activity, conv);
    }

    final ContactListActivity activity;
}
