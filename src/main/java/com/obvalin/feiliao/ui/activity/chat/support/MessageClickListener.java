package com.obvalin.feiliao.ui.activity.chat.support;

import android.view.View;

import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.engine.PendingMessageQueue;

final class MessageClickListener implements android.view.View.OnClickListener {
    final ChatSupportManager owner;

    MessageClickListener(ChatSupportManager chatSupportManager) {
        this.owner = chatSupportManager;
    }

    public final void onClick(View view) {
        // A null tag is ignored; otherwise the message leaves the PendingMessageQueue before its session
        // sends it.
        BaseMessage message = (BaseMessage) view.getTag();
        if (message != null) {
            PendingMessageQueue.getInstance().dequeue(message);
            message.getSession().sendMessage(message);
        }
    }
}
