/*
 * Clears isInputting, then calls updateTitle, so the title is rebuilt with the flag already false.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class SingleChatResetTask
    implements Runnable
{
    final SingleChatActivity activity;

    SingleChatResetTask(SingleChatActivity singleChatActivity)
    {
        activity = singleChatActivity;
    }

    @Override
    public final void run()
    {
        activity.isInputting = false;
        activity.updateTitle();
    }
}
