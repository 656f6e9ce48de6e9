/*
 * Posted on the UI handler when contact details finish loading. It tells both adapters their data
 * changed, so visible rows and cells rebind, without touching the lists.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

final class NotifyAdaptersRunnable implements Runnable
{
    final ContactUpdateListener listener;
    
    NotifyAdaptersRunnable(ContactUpdateListener listener)
    {
        this.listener = listener;
    }
    
    public final void run()
    {
        this.listener.loader.activity.getNearbyAdapter().notifyDataSetChanged();
        this.listener.loader.activity.getGridAdapter().notifyDataSetChanged();
    }
}
