package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.ui.activity.chat.listener.ChatMessageListener;

/**
 * Listener of the group session while an image of it is viewed: changes of that image show its
 * download.
 */
final class GroupImageMessageListener extends ChatMessageListener {
    final ViewImageActivity activity;

    GroupImageMessageListener(ViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageUpdated(BaseMessage message) {
        ViewImageHandler.notifyChanged(this.activity, message);
    }

    @Override
    public void onMessageRemoved(BaseMessage message) {
        ViewImageHandler.notifyChanged(this.activity, message);
    }
}
