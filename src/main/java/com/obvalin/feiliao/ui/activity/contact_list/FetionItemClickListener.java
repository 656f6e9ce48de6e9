/*
 * Opens the card of the contact whose row was tapped in the Fetion contact list.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;

final class FetionItemClickListener
    implements AdapterView.OnItemClickListener
{
    FetionItemClickListener(FetionContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int i,
            long id) {
        int position = i;
        // Item positions also count the list's header views, so subtracting the header count gives
        // the index into contacts; with one header, position 3 maps to contacts index 2.
        int headerCount = activity.contactListView.getHeaderViewsCount();
        SectionItem sectionItem = (SectionItem) activity.contacts.get(position - headerCount);
        PortraitItem contact = (PortraitItem)sectionItem.data;

        FetionContactListActivity.openContactCard(activity, contact);
    }

    final FetionContactListActivity activity;
}
