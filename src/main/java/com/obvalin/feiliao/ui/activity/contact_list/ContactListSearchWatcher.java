/*
 * Reacts to every edit of the contact list search field. A non-blank query is debounced by 500 ms
 * before ContactListSearchRunnable runs it. A blank field cancels any pending search and returns
 * the list to normal mode.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.text.Editable;
import android.text.TextWatcher;

import com.obvalin.feiliao.utils.misc.StringUtils;

final class ContactListSearchWatcher
    implements TextWatcher    
{
    final ContactListActivity activity;

    ContactListSearchWatcher(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count){
        synchronized (activity.listMode) {
            Editable text = activity.searchText.getText();
            if (!StringUtils.isBlank(text.toString())) {
                // Removing the pending runnable first means only the last edit within 500 ms
                // triggers a search; typing "ab" quickly posts once for "a", cancels it, and posts
                // again for "ab".
                activity.searchText.removeCallbacks(activity.searchRunnable);
                activity.searchRunnable.setSearchText(text.toString().trim());
                activity.searchText.postDelayed(activity.searchRunnable, 500);
            } else {
                activity.searchText.removeCallbacks(activity.searchRunnable);
                // A blank field restores the full list, shows the letter index (0 is VISIBLE) and
                // hides the clear button (4 is INVISIBLE), which undoes search mode.
                ContactListActivity.reloadAll(activity);
                activity.listMode = ContactListMode.Normal;
                activity.letterNavigateView.setVisibility(0);
                activity.searchDeleteButton.setVisibility(4);
            }
        }        
    }
}
