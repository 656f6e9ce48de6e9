/*
 * Rebuilds the star card on the UI thread, one view at a time. The panel is reinitialised and
 * loads its background. The info view is reinitialised and refreshes its portraits. Last, the
 * bottom view is reinitialised and refreshed.
 */
package com.obvalin.feiliao.ui.activity.card;

final class StarCardRefreshRunnable implements Runnable
{
    final StarCardDataListener parent;

    StarCardRefreshRunnable(final StarCardDataListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        parent.activity.panel.initCard();
        parent.activity.panel.loadBackground();
        parent.activity.infoView.initCard();
        parent.activity.infoView.refreshPortraits();
        parent.activity.bottomView.initCard();
        parent.activity.bottomView.refreshCard();
    }
}
