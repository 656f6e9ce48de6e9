/*
 * Closes the search condition screen by finishing the held activity when its view is clicked.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener
{
	final SearchConditionActivity activity;

	FinishClickListener(SearchConditionActivity searchConditionActivity)
	{
		activity = searchConditionActivity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
