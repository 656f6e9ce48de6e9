/*
 * Opens the card of a contact from a clicked view whose tag holds that contact's index.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;

final class FetionTagClickListener
    implements View.OnClickListener
{
    FetionTagClickListener(FetionContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The tag is read as a direct index into contacts with no header offset, unlike item
        // clicks on the list.
        int i = ((Integer)view.getTag()).intValue();
        SectionItem sectionItem = (SectionItem) activity.contacts.get(i);
        PortraitItem contact = (PortraitItem)sectionItem.data;

        FetionContactListActivity.openContactCard(activity, contact);
    }

    final FetionContactListActivity activity;
}
