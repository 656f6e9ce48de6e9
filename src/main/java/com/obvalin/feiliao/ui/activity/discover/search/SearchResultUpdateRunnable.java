/*
 * Applies one loaded result on the activity's handler. It sets footer visibility from the load's
 * flag, queues the contact ids with the manager, fills both adapters from the activity's contacts,
 * and then shows either the current mode's view or the empty hint.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import android.view.View;

import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;

import java.util.List;

final class SearchResultUpdateRunnable implements Runnable
{
	final SearchResultCallback callback;
	private final boolean hasResults;
	private final List contactIds;

	@Override
	public final void run()
	{
		// The flag comes from the load's hasData. It drives both footers and is stored on the
		// activity, where later toggles read it.
		if (hasResults)
		{
			callback.activity.footerView.setVisibility(View.VISIBLE);
			callback.activity.gridFootText.setVisibility(View.VISIBLE);
		}
		else
		{
			callback.activity.footerView.setVisibility(View.GONE);
			callback.activity.gridFootText.setVisibility(View.GONE);
		}
		callback.activity.hasResults = hasResults;
		// The ids are queued before the adapters are filled; the ContactUpdateListener refreshes
		// both adapters again once the engine reports idle.
		callback.activity.searchManager.enqueue(contactIds, new ContactUpdateListener(this));

		callback.activity.getContactAdapter().setContacts(callback.activity.contacts);
		callback.activity.getContactAdapter().notifyDataSetChanged();

		// 在这个地方去替换
		callback.activity.getGridAdapter().replaceContacts(callback.activity.contacts);
		callback.activity.getGridAdapter().notifyDataSetChanged();

		SearchResultActivity activity = this.callback.activity;

		// Four cases pick the screen from the saved mode and the item count: in list mode, no rows
		// shows the hint and rows show the list, and grid mode follows the same two cases. In list
		// mode without more results the footer row is removed, so the list ends at its last
		// contact.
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

	SearchResultUpdateRunnable(SearchResultCallback searchResultCallback, boolean hasData, List ids)
	{
		callback = searchResultCallback;
		hasResults = hasData;
		contactIds = ids;
	}

}
