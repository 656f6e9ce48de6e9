/*
 * Dialog callback for a message from the assistant card list: the left button passes the stored
 * message to the activity's item handler, and the right button does nothing.
 */
package com.obvalin.feiliao.ui.activity.discover;

import com.obvalin.feiliao.datastruct.ChatMessage;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class AssistantCardActionCallback implements TitleActionListener {

    AssistantCardActionCallback(AssistantCardClickListener host, ChatMessage msg) {
        this.parent = host;
        this.msg = msg;
    }

    final AssistantCardClickListener parent;
    private final ChatMessage msg;

    @Override
    public final void onLeftClick() {
        this.parent.activity.handleItemAction(this.msg);
    }

    @Override
    public final void onRightClick() {
    }
}
