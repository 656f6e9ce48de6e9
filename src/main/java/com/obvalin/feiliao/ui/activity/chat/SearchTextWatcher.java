/*
 * Drives contact search from edits to the search field. Non-blank text is trimmed and passed to
 * the shared keyword runnable, which is posted after 500 ms. Each edit cancels the pending post
 * first, so only the last keyword in a burst of typing runs. Blank text cancels any pending search
 * and restores the normal sectioned list and the letter index, and hides the delete button.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obvalin.feiliao.ui.activity.contact_list.ContactListMode;
import com.obvalin.feiliao.utils.misc.StringUtils;

final class SearchTextWatcher implements TextWatcher
{
    final ChatContactListActivity activity;

    SearchTextWatcher(ChatContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        Editable era = activity.searchText.getText();
        String laststr = era.toString();
        if (!StringUtils.isBlank(laststr))
        {
            activity.searchText.removeCallbacks(activity.searchKeywordRunnable);
            String searchcondition = laststr.trim();
            // The runnable is a single shared instance, so setting its keyword before posting it
            // again replaces the query rather than queueing a second one.
            activity.searchKeywordRunnable.setKeyword(searchcondition);
            activity.searchText.postDelayed(activity.searchKeywordRunnable, 500);
        }
        else
        {
            activity.searchText.removeCallbacks(activity.searchKeywordRunnable);
            activity.listMode = ContactListMode.Normal;
            activity.letterNavigateView.setVisibility(View.VISIBLE);
            activity.buildSectionedList();
            ChatContactListActivity.refreshList(activity);
            activity.searchDeleteButton.setVisibility(View.INVISIBLE);
        }
    }
}
