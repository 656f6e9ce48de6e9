package com.obvalin.feiliao.ui.activity.contact_list;

import java.util.ArrayList;
import java.util.List;

import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.ScrollIdleListener;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;

final class FetionVisibleContactsListener
    implements ScrollIdleListener
{
    FetionVisibleContactsListener(FetionContactListActivity activity)
    {
        this.activity = activity;
    }

    /**
     * When scrolling stops, collects the ids of visible contacts that are non-null and whose profile
     * is not loaded yet, then passes them to fetchProfiles, which fetches the profiles.
     */
    @Override
    public final void onScrollIdle() {
        int firstIdx = activity.contactListView.getFirstVisiblePosition();
        if (firstIdx >= 0) {
            // List positions include header views, so the header count is subtracted to get the
            // contact index, and positions outside the contact list are skipped.
            int headers = activity.contactListView.getHeaderViewsCount();
            int lastIdx = activity.contactListView.getLastVisiblePosition();
            List<Long> ids = new ArrayList<Long>();
            for (int pos = firstIdx; pos <= lastIdx; ++pos) {
                int idx = pos - headers;
                if ((idx < 0) || (idx >= activity.contacts.size())) {
                    continue;
                }
                SectionItem sectionItem = (SectionItem) activity.contacts.get(idx);
                PortraitItem contact = (PortraitItem)sectionItem.data;
                if ((contact == null) || (contact.isLoaded())) {
                    continue;
                }
                ids.add(contact.getContactId());

            }

            // Skips the store call when no ids were collected.
            if (ids.size() > 0)
            {
                activity.contactStore.fetchProfiles(ids);
            }
        }
    }

    final FetionContactListActivity activity;
}
