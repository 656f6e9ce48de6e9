/*
 * Redraws the group chat list by calling notifyDataSetChanged. MultipleChatMessageListener posts
 * it with runOnUiThread, because adapter changes must be signalled on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class MultipleChatAdapterRefresher
    implements Runnable
{
    final MultipleChatMessageListener listener;

    MultipleChatAdapterRefresher(MultipleChatMessageListener multipleChatMessageListener)
    {
        listener = multipleChatMessageListener;
    }

    @Override
    public final void run()
    {
        listener.activity.messageAdapter.notifyDataSetChanged();
    }
}
