package com.obvalin.feiliao.ui.activity.chat;

final class MultipleChatRefreshCallback
    implements ChatCallback
{
    final MultipleChatActivity activity;

    MultipleChatRefreshCallback(MultipleChatActivity multipleChatActivity)
    {
        activity = multipleChatActivity;
    }

    /**
     * Scrolls to the last message, as onSendText does after a send.
     */
    @Override
    public final void onCompleted()
    {
        activity.scrollToBottom();
    }
}
