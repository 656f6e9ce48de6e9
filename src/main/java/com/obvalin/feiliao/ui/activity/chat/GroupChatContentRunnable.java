/*
 * UI-thread task, posted by the message listener's onContentUpdated, that has the group chat
 * activity refresh through updateChatState.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class GroupChatContentRunnable implements Runnable {
    final GroupChatMessageListener owner;

    GroupChatContentRunnable(GroupChatMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.updateChatState();
    }
}
