package com.obvalin.feiliao.ui.activity.chat;

final class MultipleChatRefreshCallback
    implements ChatCallback
{
    final MultipleChatActivity activity;

    MultipleChatRefreshCallback(MultipleChatActivity multiplechatactivity)
    {
        activity = multiplechatactivity;
    }

    /**
     * Runs the same activity accessor that onSendText calls after a send.
     */
    @Override
    public final void onCompleted()
    {
        MultipleChatActivity.access$300(activity);
    }
}
