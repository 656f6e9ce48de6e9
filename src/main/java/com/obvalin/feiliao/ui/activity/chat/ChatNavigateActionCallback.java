/*
 * Title-bar action listener for the chat navigation screen: the left action clears every stored
 * session and redraws the list, and the right action does nothing.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class ChatNavigateActionCallback implements TitleActionListener {

    final ChatNavigateActivity activity;

    ChatNavigateActionCallback(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.messageStore.clearSessions();
        activity.refreshList();
    }

    @Override
    public void onRightClick() {
    }
}
