/*
 * Lifecycle hook for the star card's data. start posts StarCardRefreshRunnable to the UI thread to
 * rebuild the card views; stop does nothing.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.datastruct.Lifecycle;

final class StarCardDataListener implements Lifecycle
{
    final StarCardActivity activity;

    StarCardDataListener(final StarCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void start()
    {
        activity.runOnUiThread(new StarCardRefreshRunnable(this));
    }

    @Override
    public final void stop()
    {
    }
}
