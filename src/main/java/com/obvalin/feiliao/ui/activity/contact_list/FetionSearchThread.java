/*
 * Filters the Fetion contacts off the main thread with the trimmed query, then calls
 * enterSearchMode, which posts the view changes back to the UI thread.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import com.obvalin.feiliao.callback.CrashReporter;

public final class FetionSearchThread
    extends Thread
{
    final FetionContactListActivity activity;
    String searchText;

    public FetionSearchThread(FetionContactListActivity activity, String searchText)
    {
        super();
        this.activity = activity;
        this.searchText = searchText;
    }

    @Override
    public final void run()
    {
        CrashReporter.getInstance().recordCrash(11001);
        activity.searchContacts(searchText.toString().trim());
        activity.enterSearchMode();
    }
}
