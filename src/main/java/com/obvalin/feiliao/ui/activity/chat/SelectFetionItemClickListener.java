/*
 * Toggles single selection in the contact list. Tapping a new row selects it and tapping the
 * selected row clears it to -1. Either way, the adapter gets the new position and is redrawn.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.ui.activity.chat.support.ChatContactSectionAdapter;

final class SelectFetionItemClickListener implements AdapterView.OnItemClickListener {
	final ChatSelectFetionListActivity activity;
	
	SelectFetionItemClickListener(ChatSelectFetionListActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
		// Header rows shift the list positions: with 1 header, position 3 is contact index 2.
		int dataIndex = position - this.activity.contactListView.getHeaderViewsCount();
		if (dataIndex != this.activity.selectedIndex) {
			this.activity.selectedIndex = dataIndex;
			((ChatContactSectionAdapter) this.activity.sectionAdapter).setSelectedPosition(this.activity.selectedIndex);
		} else {
			// -1 is the no-selection value that SelectFetionConfirmListener checks before
			// returning a contact.
			this.activity.selectedIndex = -1;
			((ChatContactSectionAdapter) this.activity.sectionAdapter).setSelectedPosition(this.activity.selectedIndex);
		}
		this.activity.sectionAdapter.notifyDataSetChanged();
	}
}
