/*
 * Runs on the activity's handler to close whichever of the search and progress dialogs exist. When
 * the search dialog exists, it also copies locationName into the location label.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

final class DismissDialogsRunnable implements Runnable
{
	final SearchResultActivity activity;

	@Override
	public final void run()
	{

		if (activity.searchDialog != null)
		{
			activity.searchDialog.dismiss();
			activity.locationText.setText(activity.locationName);
		}
		if (activity.progressDialog != null)
		{
			activity.progressDialog.dismiss();
		}
	}

	DismissDialogsRunnable(SearchResultActivity searchResultActivity)
	{
		activity = searchResultActivity;
	}
}
