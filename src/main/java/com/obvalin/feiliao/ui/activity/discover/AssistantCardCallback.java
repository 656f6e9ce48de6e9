/*
 * Receives assistant events for AssistantCardActivity and turns them into screen updates. Start
 * and stop post view rebuilds to the UI thread, text posts a rebuild followed by closing the
 * screen, and error posts a task with an empty body. The two result callbacks pass errInfo
 * straight to showAlert and showNotice on whatever thread delivers them.
 */
package com.obvalin.feiliao.ui.activity.discover;

import com.obvalin.feiliao.datastruct.RobotListener;

final class AssistantCardCallback implements RobotListener
{
    final AssistantCardActivity activity;

    AssistantCardCallback(AssistantCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onStart()
    {
        activity.runOnUiThread(new AssistantRefreshRunnable(this));
    }

    @Override
    public final void onText(String text)
    {
        activity.runOnUiThread(new AssistantFinishRunnable(this));
    }

    @Override
    public final void onResult(boolean result, String errInfo)
    {
        activity.showAlert(errInfo);
    }

    @Override
    public final void onStop()
    {
        activity.runOnUiThread(new AssistantLoadRunnable(this));
    }

    @Override
    public final void onStopResult(boolean result, String errInfo)
    {
        activity.showNotice(errInfo);
    }

    @Override
    public final void onError()
    {
        activity.runOnUiThread(new AssistantEmptyRunnable(this));
    }
}
