/*
 * Clear button for the contact search box. Setting empty text fires onTextChanged on any attached
 * SelectFetionSearchWatcher.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class SelectFetionClearListener implements View.OnClickListener {
	final ChatSelectFetionListActivity activity;
	
	SelectFetionClearListener(ChatSelectFetionListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		this.activity.searchText.setText("");
	}
}
