package com.obvalin.feiliao.ui.activity.chat;

/**
 * Shows the rebuilt contact list; posted to the UI thread by work done elsewhere.
 */
final class ContactListRefreshRunnable implements Runnable {
    final ChatContactListActivity activity;

    ContactListRefreshRunnable(ChatContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChatContactListActivity.refreshList(this.activity);
    }
}
