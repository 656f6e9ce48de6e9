/*
 * Filters the contact list off the main thread. applyFilter runs with the trimmed query, then
 * postUiUpdate lets the activity redraw from the filtered data.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import com.obvalin.feiliao.callback.CrashReporter;

public final class ContactListSearchThread
    extends Thread
{
    final ContactListActivity activity;
    String searchText;
    
    public ContactListSearchThread(ContactListActivity activity, String searchText)
    {
        super();
        this.activity = activity;
        this.searchText = searchText;
    }
    
    @Override
    public final void run()
    {
        CrashReporter.getInstance().recordCrash(11001);
        // Trimming here means leading or trailing spaces never change the match.
        ContactListActivity.applyFilter(activity, searchText.toString().trim());
        activity.postUiUpdate();
    }
}
