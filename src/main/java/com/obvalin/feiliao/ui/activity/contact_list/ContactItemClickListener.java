/*
 * Routes a tap on a contact list row to the screen for that row's data. A special entry opens the
 * Fetion contacts, group sessions open a group chat, other conversations open a contact card, and
 * portrait rows open a portrait card.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.PinnedHeaderListView;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;

final class ContactItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    ContactItemClickListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        // A click is acted on only when the view is not a PinnedHeaderListView or its pinned
        // header is disabled. While the header is enabled, the click is ignored.
        if (!(adapterView instanceof PinnedHeaderListView) || !((PinnedHeaderListView)adapterView).isHeaderEnabled())
        {
            // The list position counts header views, so they are subtracted to index
            // activity.contacts. For example, with one header, position 3 maps to contacts entry
            // 2.
            position -= activity.contactListView.getHeaderViewsCount();
            SectionItem item = (SectionItem)activity.contacts.get(position);
            if (item.data instanceof ConversationItem)
            {
                ConversationItem conversation = (ConversationItem)item.data;
                // An entry id of -1000 records event 11003 through CrashReporter and then opens
                // the Fetion contact list.
                if (conversation.getEntryId() == -1000L)
                {
                    CrashReporter.getInstance().recordCrash(11003);
                    ContactListActivity.showFetionContacts(activity, conversation);
                }
                else if (conversation.getSessionType() == 2)
                {
                    // Session type 2 opens a group chat. Every other conversation opens its
                    // contact card.
                    ContactListActivity.createGroupChat(activity, conversation);
                }
                else
                {
                    ContactListActivity.showContactCard(activity, conversation);
                }
            }
            else
            {
                // Rows whose data is not a ConversationItem are cast to PortraitItem, and any
                // other type fails that cast.
                PortraitItem portrait = (PortraitItem)item.data;
                ContactListActivity.openPortraitCard(activity, portrait);
            }
        }
    }

    final ContactListActivity activity;
}
