/*
 * Posted when the assistant starts, to rebuild AssistantCardActivity's card views on the UI
 * thread.
 */
package com.obvalin.feiliao.ui.activity.discover;

final class AssistantRefreshRunnable implements Runnable
{
    final AssistantCardCallback callback;

    AssistantRefreshRunnable(AssistantCardCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        callback.activity.rebuildViews();
    }
}
