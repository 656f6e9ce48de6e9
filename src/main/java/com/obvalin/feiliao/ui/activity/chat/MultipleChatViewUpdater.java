/*
 * Ends a loading state in the group chat. It shows nextButton (visibility 0 is View.VISIBLE),
 * stops the indeterminate animation of loadingView and then hides it (8 is View.GONE).
 */
package com.obvalin.feiliao.ui.activity.chat;

final class MultipleChatViewUpdater
    implements Runnable
{
    final MultipleChatActivity activity;

    MultipleChatViewUpdater(MultipleChatActivity multipleChatActivity)
    {
        activity = multipleChatActivity;
    }

    @Override
    public final void run()
    {
        activity.nextButton.setVisibility(0);
        activity.loadingView.setIndeterminate(false);
        activity.loadingView.setVisibility(8);
    }
}
