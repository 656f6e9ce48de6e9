/*
 * Posted when the assistant stops, to rebuild AssistantCardActivity's card views on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.discover;

final class AssistantLoadRunnable implements Runnable
{
    final AssistantCardCallback callback;

    AssistantLoadRunnable(AssistantCardCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        callback.activity.rebuildViews();
    }
}
