/*
 * Holds the latest contact list query. When run, it turns on the list header and starts a
 * ContactListSearchThread with that query.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

final class ContactListSearchRunnable
    implements Runnable
{
    final ContactListActivity activity;
    /**
     * Set through setSearchText before the runnable is posted, and run uses whatever value was
     * stored last.
     */
    String searchText;
    ContactListSearchThread searchThread;

    ContactListSearchRunnable(ContactListActivity activity)
    {
        this.activity = activity;
    }

    public final void setSearchText(String s)
    {
        this.searchText = s;
    }

    @Override
    public final void run()
    {
        this.activity.contactListView.setHeaderEnabled(true);
        this.searchThread = new ContactListSearchThread(this.activity, this.searchText);
        searchThread.start();
    }
}
