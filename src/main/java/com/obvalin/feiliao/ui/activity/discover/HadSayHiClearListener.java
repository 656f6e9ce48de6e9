/*
 * Receives the result of the clear-all request, possibly off the UI thread, and hands the success
 * flag and message to HadSayHiClearResultRunnable on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.discover;

import com.obvalin.feiliao.cache.ResultCallback;

final class HadSayHiClearListener implements ResultCallback
{
    final HadSayHiActivity activity;

    HadSayHiClearListener(HadSayHiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean result, String errInfo)
    {
        activity.runOnUiThread(new HadSayHiClearResultRunnable(this, result, errInfo));
    }
}
