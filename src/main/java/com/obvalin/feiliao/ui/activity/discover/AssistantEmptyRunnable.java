/*
 * Task posted by AssistantCardCallback.onError; its run has an empty body, so the card does not
 * change.
 */
package com.obvalin.feiliao.ui.activity.discover;

final class AssistantEmptyRunnable implements Runnable
{
    final AssistantCardCallback callback;

    AssistantEmptyRunnable(AssistantCardCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void run()
    {
    }
}
