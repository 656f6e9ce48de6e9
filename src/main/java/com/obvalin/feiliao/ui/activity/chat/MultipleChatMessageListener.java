/*
 * Reacts to each message update in the group chat. For five message types, it hands the message to
 * chatSession.sendMessage once that message's own transfer state and its status reach given
 * values. It then always posts MultipleChatAdapterRefresher to the UI thread, so the list shows
 * the new state. Types outside the switch are only refreshed.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.FileMessage;
import com.obvalin.feiliao.datastruct.ScratchMessage;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.datastruct.MessageListener;
import com.obvalin.feiliao.datastruct.VideoMessage;

final class MultipleChatMessageListener implements MessageListener
{
    final MultipleChatActivity activity;

    MultipleChatMessageListener(MultipleChatActivity multipleChatActivity)
    {
        activity = multipleChatActivity;
    }

    @Override
    public final void onMessage(BaseMessage message)
    {
        int messageType;

        messageType = message.getMessageType();

        // Each case casts to the class that matches the type code and checks a state: 3 for image,
        // scratch, file and video, but 2 for audio (type 4), and always status 1. For example, a
        // file message (type 5) at transfer state 3 and status 1 is sent; at transfer state 1 it
        // is only redrawn.
        switch (messageType)
        {
            case 3:
                ImageMessage imageMessage = (ImageMessage)message;
                if (imageMessage.getTransferState() == 3 && message.getStatus() == 1)
                    activity.chatSession.sendMessage(message);
                break;

            case 10:
                ScratchMessage transferMessage = (ScratchMessage)message;
                if ((transferMessage).getState() == 3
                    && (((BaseMessage) (message)).getStatus() == 1))
                {
                    activity.chatSession.sendMessage(message);
                }
                break;

            case 5:
                FileMessage fileMessage = (FileMessage)message;
                if ((fileMessage).getTransferState() == 3
                    && (((BaseMessage) (message)).getStatus() == 1))
                {
                    activity.chatSession.sendMessage(message);
                }
                break;

            case 6:
                VideoMessage v = (VideoMessage)message;
                if ((v).getState() == 3 && message.getStatus() == 1)
                    activity.chatSession.sendMessage(message);
                break;

            case 4:
                AudioMessage am = (AudioMessage)message;
                if (am.getTransferState() == 2 && message.getStatus() == 1)
                    activity.chatSession.sendMessage(message);
                break;
        }
        // This runs on every call, whether or not a message was sent.
        MultipleChatAdapterRefresher mcar = new MultipleChatAdapterRefresher(this);
        activity.runOnUiThread(mcar);
    }
}
