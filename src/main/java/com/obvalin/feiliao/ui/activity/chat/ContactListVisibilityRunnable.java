/*
 * Shows or hides the letter navigation bar by the visible flag: 0 is View.VISIBLE, and 4 is
 * View.INVISIBLE, which keeps the bar's layout space.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class ContactListVisibilityRunnable implements Runnable {

    final ChatContactListActivity activity;

    private final boolean visible;

    ContactListVisibilityRunnable(ChatContactListActivity activity) {
        this.activity = activity;
        visible = false;
    }

    @Override
    public void run() {
        if (visible) {
            activity.letterNavigateView.setVisibility(0);
        } else {
            activity.letterNavigateView.setVisibility(4);
        }
    }
}
