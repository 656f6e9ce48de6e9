package com.obvalin.feiliao.ui.activity.chat;

/**
 * Shows the voice message being recorded in the chat view.
 */
final class ChatRefreshTask
    implements Runnable
{
    final VoiceRecordCallback listener;

    ChatRefreshTask(VoiceRecordCallback voiceRecordCallback)
    {
        listener = voiceRecordCallback;
    }

    @Override
    public final void run()
    {
        listener.activity.addMessage(listener.activity.currentAudio, true);
    }
}
