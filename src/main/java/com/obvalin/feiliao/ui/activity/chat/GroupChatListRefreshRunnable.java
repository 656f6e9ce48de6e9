/*
 * UI-thread task, posted by the message listener's onListUpdated, that calls notifyDataSetChanged
 * on the group chat activity's message adapter.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class GroupChatListRefreshRunnable implements Runnable {
    final GroupChatMessageListener owner;

    GroupChatListRefreshRunnable(GroupChatMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.messageAdapter.notifyDataSetChanged();
    }
}
