/*
 * Refreshes both the list and grid adapters of the result screen. It is posted so the refresh runs
 * on the activity's handler, not on the thread that delivered the idle notice.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

final class NotifyAdaptersRunnable implements Runnable
{
	final ContactUpdateListener listener;

	@Override
	public final void run()
	{
		listener.runnable.callback.activity.getContactAdapter().notifyDataSetChanged();
		listener.runnable.callback.activity.getGridAdapter().notifyDataSetChanged();
	}

	NotifyAdaptersRunnable(ContactUpdateListener contactUpdateListener)
	{
		listener = contactUpdateListener;
	}
}
