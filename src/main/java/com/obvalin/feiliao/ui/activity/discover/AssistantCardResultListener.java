/*
 * Receives a result flag and error text, possibly off the UI thread, and posts both to an
 * AssistantOpenWebTask that runs on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.discover;

import com.obvalin.feiliao.datastruct.ResultCallback;

final class AssistantCardResultListener implements ResultCallback
{
    final AssistantCardActivity activity;

    AssistantCardResultListener(AssistantCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean result, String errInfo)
    {
        activity.runOnUiThread(new AssistantOpenWebTask(this, result, errInfo));
    }
}
