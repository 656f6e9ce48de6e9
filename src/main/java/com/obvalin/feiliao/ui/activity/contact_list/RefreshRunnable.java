/*
 * Posted on the UI thread by ContactChangeListener when a single item changes. It only asks the
 * activity to notify its adapter.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

final class RefreshRunnable implements Runnable
{
    RefreshRunnable(ContactChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        listener.activity.notifyAdapterChanged();
    }

    final ContactChangeListener listener;
}
