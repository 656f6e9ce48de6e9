/*
 * Closes the search result screen when the title bar's left control is clicked, by finishing the
 * activity it holds.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
	final SearchResultActivity activity;

	BackClickListener(SearchResultActivity searchResultActivity)
	{
		activity = searchResultActivity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
