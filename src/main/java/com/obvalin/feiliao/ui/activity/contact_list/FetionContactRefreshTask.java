/*
 * Runs on the UI thread after a contact store change and refreshes whatever the list shows: the
 * full list in normal mode, or the current trimmed query in search mode.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.text.Editable;

import com.obvalin.feiliao.utils.misc.StringUtils;

final class FetionContactRefreshTask
    implements Runnable {
    FetionContactRefreshTask(FetionContactChangeAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (adapter.activity.listMode == ContactListMode.Normal)
        {
            adapter.activity.buildContactList();
            adapter.activity.updateSearchHint();
            adapter.activity.refreshAdapter();

            // The list panel is brought back only when contacts exist; an empty rebuild leaves
            // whichever panel was showing.
            if (adapter.activity.contacts.size() > 0) {
                FetionContactListActivity.showContactList(adapter.activity);
            }
            return;
        }

        Editable text = adapter.activity.searchText.getText();
        // In search mode with a blank field there is no query to rerun, so the list is left as it
        // was.
        if (StringUtils.isBlank(text.toString())) {
            return;
        }

        adapter.activity.searchContacts(text.toString().trim());
        adapter.activity.updateSearchHint();
        adapter.activity.refreshAdapter();
    }

    final FetionContactChangeAdapter adapter;
}
