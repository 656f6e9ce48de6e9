/*
 * Starts another search pass on the result screen when the grid footer text is clicked, through
 * the activity's search method.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import android.view.View;

final class SearchClickListener implements android.view.View.OnClickListener
{
	final SearchResultActivity activity;

	SearchClickListener(SearchResultActivity searchResultActivity)
	{
		activity = searchResultActivity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.search();
	}
}
