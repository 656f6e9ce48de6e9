/*
 * Switches the contact picker between search and normal mode as the search text changes. Non-blank
 * text shows the clear button, sets search mode, hides the letter index and stores the trimmed
 * keyword. Blank text restores normal mode and the letter index and hides the clear button. Both
 * branches then rebuild the sectioned list, rebuild the adapter sections and refresh the adapter,
 * in that order.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obvalin.feiliao.ui.activity.chat.support.ChatContactSectionAdapter;
import com.obvalin.feiliao.ui.activity.contact_list.ContactListMode;
import com.obvalin.feiliao.utils.misc.StringUtils;

final class SelectFetionSearchWatcher implements TextWatcher {
	final ChatSelectFetionListActivity activity;
	
	SelectFetionSearchWatcher(ChatSelectFetionListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * All the work happens in onTextChanged, so this callback and beforeTextChanged do nothing.
	 */
	public void afterTextChanged(Editable editable) {
		
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		synchronized (this.activity.listMode) {
			// The text is read from the search field, not from the s argument.
			Editable editable = this.activity.searchText.getText();
			if (!StringUtils.isBlank(editable.toString())) {
				this.activity.searchDeleteButton.setVisibility(View.VISIBLE);
				this.activity.listMode = ContactListMode.Search;
				this.activity.letterNavigateView.setVisibility(View.INVISIBLE);
				this.activity.searchKeyword = editable.toString().trim();
				// This runs after listMode and searchKeyword are set above, and rebuildSections
				// runs after it on the newly built list.
				this.activity.buildSectionedList();
				((ChatContactSectionAdapter) this.activity.sectionAdapter).rebuildSections();
				ChatSelectFetionListActivity.refreshContactAdapter(this.activity);
			} else {
				// searchKeyword is not reset here, so the last keyword stays stored.
				this.activity.listMode = ContactListMode.Normal;
				this.activity.letterNavigateView.setVisibility(View.VISIBLE);
				this.activity.buildSectionedList();
				((ChatContactSectionAdapter) this.activity.sectionAdapter).rebuildSections();
				ChatSelectFetionListActivity.refreshContactAdapter(this.activity);
				this.activity.searchDeleteButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}
