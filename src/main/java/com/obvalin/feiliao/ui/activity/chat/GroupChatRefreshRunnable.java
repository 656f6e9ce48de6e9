/*
 * UI-thread task, posted by the message listener's onMessageSent, that calls notifyDataSetChanged
 * on the group chat activity's message adapter.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class GroupChatRefreshRunnable implements Runnable {
    final GroupChatMessageListener owner;

    GroupChatRefreshRunnable(GroupChatMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.messageAdapter.notifyDataSetChanged();
    }
}
