/*
 * Selects the last row of the message list, for example row 4 when the adapter holds 5. With an
 * empty adapter the index is -1.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class SingleChatScrollToEndTask
    implements Runnable
{
    final SingleChatActivity activity;

    SingleChatScrollToEndTask(SingleChatActivity singleChatActivity)
    {
        activity = singleChatActivity;
    }

    @Override
    public final void run()
    {
        activity.messageListView.setSelection(activity.messageAdapter.getCount() - 1);
    }
}
