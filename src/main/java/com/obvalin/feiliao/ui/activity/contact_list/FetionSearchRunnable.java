/*
 * FetionSearchWatcher posts this with a 500 ms delay. When it fires, the last query stored through
 * setSearchText is searched on a new FetionSearchThread.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

final class FetionSearchRunnable
    implements Runnable
{
    final FetionContactListActivity activity;
    String searchText;

    FetionSearchRunnable(FetionContactListActivity activity)
    {
        this.activity = activity;
    }

    public final void setSearchText(String searchText)
    {
        this.searchText = searchText;
    }

    @Override
    public final void run()
    {
        new FetionSearchThread(activity, searchText).start();
    }
}
