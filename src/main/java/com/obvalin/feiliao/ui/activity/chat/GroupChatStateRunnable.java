/*
 * UI-thread task, posted by the message listener's onStateUpdated, that has the group chat
 * activity refresh through updateChatState.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class GroupChatStateRunnable implements Runnable {
    final GroupChatMessageListener owner;

    GroupChatStateRunnable(GroupChatMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.updateChatState();
    }
}
