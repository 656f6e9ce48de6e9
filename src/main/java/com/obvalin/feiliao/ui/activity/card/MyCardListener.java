/*
 * Engine listener for the card screen. Contact-ready events are ignored; on idle it refreshes the
 * portrait loader and posts refreshCard to the UI thread.
 */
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
        activity.portraitLoader.refresh(null);
        activity.runOnUiThread(new MyCardRefreshRunnable(this));
    }
}
