/*
 * Lifecycle hook for AssistantCardActivity: start posts a rebuild of the card views to the UI
 * thread, while stop has no effect.
 */
package com.obvalin.feiliao.ui.activity.discover;

import com.obvalin.feiliao.datastruct.Lifecycle;

final class AssistantCardListener implements Lifecycle
{
    final AssistantCardActivity activity;

    AssistantCardListener(AssistantCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void start()
    {
        activity.runOnUiThread(new AssistantCardRefreshRunnable(this));
    }

    @Override
    public final void stop()
    {
    }
}
