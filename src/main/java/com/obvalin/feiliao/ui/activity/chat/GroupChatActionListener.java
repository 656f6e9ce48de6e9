/*
 * Bridges a chat-view action to the group chat screen: each onAction call goes to the static
 * GroupChatActivity.resetState.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.extview.chat_view.MsgActionListener;

final class GroupChatActionListener implements MsgActionListener {
    final GroupChatActivity activity;
    
    GroupChatActionListener(GroupChatActivity activity) {
        this.activity = activity;
    }
    
    public final void onAction() {
        GroupChatActivity.resetState();
    }
}
