package com.obvalin.feiliao.ui.activity.chat;

import android.os.Handler;
import android.os.Message;

/**
 * Routes the recording messages to BaseChatActivity: 21 data recorded, 22 volume, 23 one second
 * passed. Code 22 requires an Integer in obj. Other codes are ignored.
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
            activity.onRecordData();
            break;
        case 22:
            activity.onRecordVolume((Integer) msg.obj);
            break;
        case 23:
            activity.onRecordTick();
            break;
        default:
            break;
        }
    }
}
