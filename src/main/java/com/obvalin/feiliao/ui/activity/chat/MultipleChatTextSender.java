/*
 * Creates a TextMessage from the stored text through chatSession, sends it, and then adds it to
 * the view. MultipleChatActionListener.onSendText runs it with runOnUiThread.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.TextMessage;

/**
 * Sends a text message. text holds the typed text.
 */
final class MultipleChatTextSender
    implements Runnable
{

    private final String text;
    final MultipleChatActionListener listener;

    MultipleChatTextSender(MultipleChatActionListener multipleChatActionListener, String typedText)
    {
        listener = multipleChatActionListener;
        text = typedText;
    }

    @Override
    public final void run()
    {
        // The steps run in order: create, send, add, so the message is already sent when
        // addMessage shows it.
        TextMessage message = listener.activity.chatSession.createTextMessage(text);
        listener.activity.chatSession.sendMessage(message);
        listener.activity.addMessage(message, true);
    }
}
