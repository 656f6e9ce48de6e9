/*
 * Posted when the assistant sends text: it first rebuilds the card views, then closes
 * AssistantCardActivity.
 */
package com.obvalin.feiliao.ui.activity.discover;

final class AssistantFinishRunnable implements Runnable
{
    final AssistantCardCallback callback;

    AssistantFinishRunnable(AssistantCardCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        callback.activity.rebuildViews();
        callback.activity.finish();
    }
}
