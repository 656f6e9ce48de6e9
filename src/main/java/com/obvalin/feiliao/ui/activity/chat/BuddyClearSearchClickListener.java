/*
 * Clears the buddy search field. Any TextWatcher on that field, such as BuddySearchTextWatcher,
 * then sees blank text.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class BuddyClearSearchClickListener implements View.OnClickListener {
	BuddyClearSearchClickListener(GroupChatSelectFeiliaoBuddyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.searchText.setText("");
		
	}
	
	final GroupChatSelectFeiliaoBuddyActivity activity;
}
