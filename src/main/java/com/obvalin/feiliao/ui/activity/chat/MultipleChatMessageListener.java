package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.FileMessage;
import com.obvalin.feiliao.datastruct.FileTransferMessage;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.datastruct.MessageListener;
import com.obvalin.feiliao.datastruct.VideoMessage;

/**
 * Refreshes the group chat list for every incoming message, and re-sends some media messages once
 * their transfer has reached a given state.
 */
final class MultipleChatMessageListener implements MessageListener
{
    final MultipleChatActivity activity;

    MultipleChatMessageListener(MultipleChatActivity multipleChatActivity)
    {
        activity = multipleChatActivity;
    }

    @Override
    public final void onMessage(BaseMessage basemessage)
    {
        int i;

        // The type code must match the subclass cast in its case, or the cast throws. Unmatched
        // types only refresh the list.
        i = basemessage.getMessageType();

        switch (i)
        {
            case 3:
                ImageMessage imagemessage = (ImageMessage)basemessage;
                // Sends only when the transfer state is 3 and the send state is 1. Audio below
                // checks status 2 instead.
                if (imagemessage.getTransferState() == 3 && basemessage.getStatus() == 1)
                    activity.chatSession.sendMessage(basemessage);
                break;

            case 10:
                FileTransferMessage filetransfermessage = (FileTransferMessage)basemessage;
                if ((filetransfermessage).getState() == 3
                    && (((BaseMessage) (basemessage)).getStatus() == 1))
                {
                    activity.chatSession.sendMessage(basemessage);
                }
                break;

            case 5:
                FileMessage filemessage = (FileMessage)basemessage;
                if ((filemessage).getTransferState() == 3
                    && (((BaseMessage) (basemessage)).getStatus() == 1))
                {
                    activity.chatSession.sendMessage(basemessage);
                }
                break;

            case 6:
                VideoMessage v = (VideoMessage)basemessage;
                if ((v).getState() == 3 && basemessage.getStatus() == 1)
                    activity.chatSession.sendMessage(basemessage);
                break;

            case 4:
                AudioMessage am = (AudioMessage)basemessage;
                if (am.getTransferState() == 2 && basemessage.getStatus() == 1)
                    activity.chatSession.sendMessage(basemessage);
                break;
        }
        // Runs for every message type. Adapter changes must happen on the main thread, so the
        // refresh is posted there.
        MultipleChatAdapterRefresher mcar = new MultipleChatAdapterRefresher(this);
        activity.runOnUiThread(mcar);
    }
}
