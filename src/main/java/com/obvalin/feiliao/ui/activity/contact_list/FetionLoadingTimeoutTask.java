/*
 * Closes the first-visit loading dialog after its delay and shows the no-data panel only if the
 * contact list is still empty by then.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

final class FetionLoadingTimeoutTask
    implements Runnable
{
    final FetionContactListActivity activity;

    FetionLoadingTimeoutTask(FetionContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.dismissProgressDialog();
        if (activity.contacts.size() == 0) {
            activity.showNoData();
        }
    }
}
