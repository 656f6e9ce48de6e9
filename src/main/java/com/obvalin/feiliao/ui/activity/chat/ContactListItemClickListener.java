/*
 * Toggles the single selected row in the contact list. The adapter position is shifted past the
 * header views to index into contacts. Tapping the selected row clears the selection, tapping
 * another row selects it, and the adapter then redraws.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.ui.activity.chat.support.ChatContactMixedAdapter;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;

final class ContactListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final ChatContactListActivity activity;

    ContactListItemClickListener(ChatContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        int index;
        // Example: with one header view, position 3 maps to contacts index 2.
        index = position - activity.contactListView.getHeaderViewsCount();
        SectionItem item;
        item = (SectionItem) activity.contacts.get(index);
        // the entry with id -1000 opens the contact picker instead of being selected
        if (item.data instanceof ConversationItem && ((ConversationItem) item.data).getEntryId() == -1000L) {
            activity.openFetionContactPicker();
        }
        else {
            if (index != activity.selectedIndex) {
                activity.selectedIndex = index;
                ((ChatContactMixedAdapter)activity.sectionAdapter).setSelectedPosition(activity.selectedIndex);
            }
            else {
                // -1 means no row is selected; ContactListSelectListener checks for this value.
                activity.selectedIndex = -1;
                ((ChatContactMixedAdapter)activity.sectionAdapter).setSelectedPosition(activity.selectedIndex);
            }
            activity.sectionAdapter.notifyDataSetChanged();
        }
    }
}
