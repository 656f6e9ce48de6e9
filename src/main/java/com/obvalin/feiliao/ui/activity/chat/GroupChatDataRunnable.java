/*
 * UI-thread task, posted by the message listener's onDataRefreshed, that has the group chat
 * activity refresh through updateChatState.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class GroupChatDataRunnable implements Runnable {
    final GroupChatMessageListener owner;

    GroupChatDataRunnable(GroupChatMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.updateChatState();
    }
}
