/*
 * Receives the result of the self-contact loader started from the background menu and posts a
 * success or a failure runnable through runOnUiThread, so the reload or the toast runs on the UI
 * thread.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.datastruct.StateListener;

final class BackgroundSetCallback implements StateListener
{
    final BackgroundMenuListener owner;

    BackgroundSetCallback(BackgroundMenuListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFinished(boolean result)
    {
        if (result)
        {
            owner.owner.owner.activity.runOnUiThread(new SetBackgroundSuccessRunnable(this));
        }
        else
        {
            owner.owner.owner.activity.runOnUiThread(new SetBackgroundFailRunnable(this));
        }
    }
}
