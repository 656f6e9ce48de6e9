/*
 * Redraws the list on the UI thread, skipping the call while the activity has no adapter yet.
 */
package com.obvalin.feiliao.ui.activity.discover;

final class HadSayHiRefreshRunnable implements Runnable
{
    final HadSayHiContactListener listener;

    HadSayHiRefreshRunnable(HadSayHiContactListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        if (listener.activity.adapter != null)
            listener.activity.adapter.notifyDataSetChanged();
    }
}
