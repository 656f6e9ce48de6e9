package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.engine.EngineListener;

final class MyCardListener implements EngineListener
{
    final MyCardActivity activity;

    MyCardListener(final MyCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onContactReady(final long id)
    {
    }

    @Override
    public final void onIdle()
    {
        // The card, its portraits included, is redrawn on the UI thread.
        activity.runOnUiThread(new MyCardRefreshRunnable(this));
    }
}
