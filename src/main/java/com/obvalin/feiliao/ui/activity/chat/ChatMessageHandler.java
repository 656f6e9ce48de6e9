package com.obvalin.feiliao.ui.activity.chat;

import android.os.Handler;
import android.os.Message;

/**
 * Routes UI messages to BaseChatActivity bridges. Code 22 requires an Integer in obj. Other codes
 * are ignored.
 */
final class ChatMessageHandler extends Handler
{
    final BaseChatActivity activity;

    ChatMessageHandler(BaseChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 21:
            BaseChatActivity.access$400(activity);
            break;
        case 22:
            BaseChatActivity.access$100(activity, (Integer) msg.obj);
            break;
        case 23:
            BaseChatActivity.access$000(activity);
            break;
        default:
            break;
        }
    }
}
