/*
 * Enables the accurate search button whenever the account box holds at least one character, and
 * disables it when the box is empty.
 */
package com.obvalin.feiliao.ui.activity.discover.accurate;

import android.text.Editable;
import android.text.TextWatcher;

final class AccurateSearchTextWatcher implements TextWatcher {

    AccurateSearchTextWatcher(AccurateSearchConditionActivity host) {
        this.activity = host;
    }

    final AccurateSearchConditionActivity activity;

    @Override
    public final void afterTextChanged(Editable s) {
        // Reads the text through the activity's accountInput instead of the Editable argument;
        // both refer to the same box when the watcher is attached as in onCreate.
        String searchContent = this.activity.accountInput.getEditableText().toString();
        if (searchContent.length() == 0) {
            this.activity.searchButton.setEnabled(false);
        } else {
            this.activity.searchButton.setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
