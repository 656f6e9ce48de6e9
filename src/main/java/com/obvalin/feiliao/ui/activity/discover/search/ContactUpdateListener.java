/*
 * Engine listener made for each result update. It ignores per-contact notices, and when the engine
 * reports idle it posts a refresh of both result adapters to the activity's handler.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import com.obvalin.feiliao.engine.EngineListener;

final class ContactUpdateListener implements EngineListener
{
	final SearchResultUpdateRunnable runnable;

	@Override
	public final void onContactReady(long contactId)
	{
	}

	@Override
	public final void onIdle()
	{
		runnable.callback.activity.handler.post(new NotifyAdaptersRunnable(this));
	}

	ContactUpdateListener(SearchResultUpdateRunnable searchResultUpdateRunnable)
	{
		runnable = searchResultUpdateRunnable;
	}
}
