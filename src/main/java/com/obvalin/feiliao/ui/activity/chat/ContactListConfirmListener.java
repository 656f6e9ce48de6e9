/*
 * Closes the contact list on confirm; it hides the soft keyboard for the search field first so the
 * keyboard does not stay up after finish.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class ContactListConfirmListener implements android.view.View.OnClickListener {

    final ChatContactListActivity activity;

    ContactListConfirmListener(ChatContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard(activity.searchText);
        activity.finish();
    }
}
