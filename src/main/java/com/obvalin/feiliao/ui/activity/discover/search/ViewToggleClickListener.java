/*
 * Switches the result screen between list and grid. Each click saves the new AROUND_LIST mode,
 * swaps which container is visible, restores the matching footer and flips the toggle icon. It
 * then reruns the same empty-hint check as SearchResultUpdateRunnable, so an empty mode shows the
 * hint.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import android.view.View;

import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;
import com.obvalin.felio.R;

final class ViewToggleClickListener implements View.OnClickListener
{
	final SearchResultActivity activity;
	private final View toggleView;

	ViewToggleClickListener(SearchResultActivity searchResultActivity, View view)
	{
		activity = searchResultActivity;
		toggleView = view;
	}

	@Override
	public final void onClick(View v)
	{
		// The list's visibility decides the direction: a visible list means this click moves to
		// the grid.
		if (activity.listView.getVisibility() == View.VISIBLE)
		{
			AroundPrefs.saveBoolean("AROUND_LIST", false);
			activity.listView.setVisibility(View.GONE);
			activity.gridPanel.setVisibility(View.VISIBLE);
			// The grid footer appears only when the grid has items and the last load reported more
			// results; the grid adapter is set again afterwards.
			if (activity.getGridAdapter().getCount() > 0 && activity.hasResults)
			{
				activity.gridFootText.setVisibility(View.VISIBLE);
			}
			activity.gridView.setAdapter(activity.getGridAdapter());

			toggleView.setBackgroundResource(R.drawable.title_around_listview);
		}
		else if (activity.gridView.getVisibility() == View.VISIBLE)
		{
			AroundPrefs.saveBoolean("AROUND_LIST", true);
			activity.listView.setVisibility(View.VISIBLE);
			activity.gridPanel.setVisibility(View.GONE);
			// The footer is added back only when none is attached, since a result update may have
			// removed it; the check stops a second copy being added.
			if (activity.hasResults && activity.listView.getFooterViewsCount() == 0)
			{
				activity.listView.addFooterView(activity.footerView);
			}

			toggleView.setBackgroundResource(R.drawable.title_around_gridview);
		}

		SearchResultActivity activity = this.activity;
		// Read after the save above, so the check uses the mode just chosen. For example,
		// switching to a grid with zero items shows the hint and hides the grid panel.
		if ((AroundPrefs.loadBoolean("AROUND_LIST", true) && activity.getContactAdapter().getCount() == 0))
		{
			activity.emptyHint.setVisibility(View.VISIBLE);
			activity.listView.setVisibility(View.GONE);
		}
		else if ((AroundPrefs.loadBoolean("AROUND_LIST", true) && activity.getContactAdapter().getCount() > 0))
		{
			activity.emptyHint.setVisibility(View.GONE);
			activity.emptyHintText.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
			if (!activity.hasResults)
			{
				activity.listView.removeFooterView(activity.footerView);
			}
			activity.gridPanel.setVisibility(View.GONE);
		}
		else if ((!AroundPrefs.loadBoolean("AROUND_LIST", false) && activity.getGridAdapter().getCount() == 0))
		{
			activity.emptyHint.setVisibility(View.VISIBLE);
			activity.gridPanel.setVisibility(View.GONE);
		}
		else if ((!AroundPrefs.loadBoolean("AROUND_LIST", false) && activity.getGridAdapter().getCount() > 0))
		{
			activity.emptyHint.setVisibility(View.GONE);
			activity.emptyHintText.setVisibility(View.GONE);
			activity.gridPanel.setVisibility(View.VISIBLE);
		}

	}
}
