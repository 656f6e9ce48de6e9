/*
 * Debounces typing in the buddy search field. Non-blank text schedules the activity's shared
 * SearchRunnable. Blank text cancels any pending search and puts the contact list back into normal
 * mode.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obvalin.feiliao.ui.activity.contact_list.ContactListMode;
import com.obvalin.feiliao.utils.misc.StringUtils;

final class BuddySearchTextWatcher implements TextWatcher{
	BuddySearchTextWatcher(GroupChatSelectFeiliaoBuddyActivity activity){
		this.activity=activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		Editable editable = activity.searchText.getText();
		// Each change removes the pending runnable and reposts it 500 ms later. Typing "a", "ab",
		// "abc" quickly therefore runs a single search, for "abc". The keyword is trimmed before
		// it is stored.
		if (!StringUtils.isBlank(editable.toString())) {
			activity.searchText.removeCallbacks(activity.searchRunnable);
			activity.searchRunnable.setKeyword(editable.toString().trim());
			activity.searchText.postDelayed(activity.searchRunnable, 500);
		}
		else {
			// 清除queue
			activity.searchText.removeCallbacks(activity.searchRunnable);
			// Undoes search mode: normal list, letter navigation visible, contacts reloaded and
			// the clear button hidden.
			activity.listMode = ContactListMode.Normal;
			activity.letterNavigateView.setVisibility(View.VISIBLE);
			GroupChatSelectFeiliaoBuddyActivity.refreshContacts(activity);

			activity.searchDeleteButton.setVisibility(View.INVISIBLE);
		
		}
		
	}

	final GroupChatSelectFeiliaoBuddyActivity activity;
}
