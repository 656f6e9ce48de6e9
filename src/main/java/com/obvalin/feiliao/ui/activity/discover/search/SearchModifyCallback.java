/*
 * Social listener for the condition screen. It reacts only to connection changes, posting a
 * ModifyResultRunnable with the online flag to the activity's handler, and ignores contact loads.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import com.obvalin.feiliao.cache.SocialListener;

final class SearchModifyCallback implements SocialListener
{

	@Override
	public final void onConnectionChanged(final boolean isOnlined)
	{
		activity.handler.post(new ModifyResultRunnable(this, isOnlined));
	}

	@Override
	public final void onContactsLoaded(boolean hasData)
	{
	}

	final SearchConditionActivity activity;

	SearchModifyCallback(SearchConditionActivity searchConditionActivity)
	{
		activity = searchConditionActivity;
	}
}
