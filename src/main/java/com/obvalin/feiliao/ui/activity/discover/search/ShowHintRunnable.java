/*
 * Shows the empty hint and its text while hiding the list and grid, then posts a dialog dismissal
 * so the progress dialog closes after this layout change.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import android.view.View;

final class ShowHintRunnable implements Runnable
{
	final SearchResultActivity activity;

	ShowHintRunnable(SearchResultActivity searchResultActivity)
	{
		activity = searchResultActivity;
	}

	@Override
	public final void run()
	{
		activity.emptyHint.setVisibility(View.VISIBLE);
		activity.emptyHintText.setVisibility(View.VISIBLE);
		activity.listView.setVisibility(View.GONE);
		activity.gridPanel.setVisibility(View.GONE);
		activity.handler.post(new DismissDialogsRunnable(activity));
	}
}
