package com.obvalin.feiliao.ui.activity.chat;

/**
 * Re-adds the activity's messages list, a field declared in BaseChatActivity, to the chat view.
 */
final class ChatRefreshTask
    implements Runnable
{
    final VoiceRecordCallback listener;

    ChatRefreshTask(VoiceRecordCallback voicerecordcallback)
    {
        listener = voicerecordcallback;
    }

    @Override
    public final void run()
    {
        listener.activity.addMessage(((BaseChatActivity) (listener.activity)).messages, true);
    }
}
