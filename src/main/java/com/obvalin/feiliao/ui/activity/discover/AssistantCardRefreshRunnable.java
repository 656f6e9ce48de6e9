/*
 * UI-thread task posted by AssistantCardListener.start that rebuilds the assistant card's views
 * through the listener's activity.
 */
package com.obvalin.feiliao.ui.activity.discover;

final class AssistantCardRefreshRunnable implements Runnable
{
    final AssistantCardListener listener;

    AssistantCardRefreshRunnable(AssistantCardListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        listener.activity.rebuildViews();
    }
}
