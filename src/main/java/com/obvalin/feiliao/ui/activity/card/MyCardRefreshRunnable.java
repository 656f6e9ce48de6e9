/*
 * Runs MyCardActivity.refreshCard. MyCardListener posts it through runOnUiThread, so the card is
 * redrawn on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.card;

final class MyCardRefreshRunnable implements Runnable
{
    final MyCardListener parent;

    MyCardRefreshRunnable(final MyCardListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        parent.activity.refreshCard();
    }
}
