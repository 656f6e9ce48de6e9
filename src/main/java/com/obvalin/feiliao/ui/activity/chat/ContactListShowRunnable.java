/*
 * Refreshes the contact list and shows the search field's delete button; it changes views, so it
 * must run on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class ContactListShowRunnable implements Runnable {

    final ChatContactListActivity activity;

    ContactListShowRunnable(ChatContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ChatContactListActivity.refreshList(activity);
        activity.searchDeleteButton.setVisibility(0);
    }
}
