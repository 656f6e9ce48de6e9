/*
 * A Handler bound to the Looper of the thread that constructs it; handleMessage matches no case,
 * so every message sent to it is ignored.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.os.Handler;
import android.os.Message;

/**
 * 会话Handler
 */
final class SessionHandler extends Handler {

    final ChatSupportManager owner;

    SessionHandler(ChatSupportManager chatSupportManager) {
        super();
        this.owner = chatSupportManager;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            default :
                break;
        }
    }
}
