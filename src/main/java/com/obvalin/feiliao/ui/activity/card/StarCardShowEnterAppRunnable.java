/*
 * Runs on the UI thread after a request result. On success it refreshes the card and shows the
 * enter-app view. A non-empty message is shown as a long toast whatever the outcome.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.View;

import com.obvalin.feiliao.utils.system.ToastUtils;

final class StarCardShowEnterAppRunnable implements Runnable
{
    /**
     * Holds the succeeded flag passed from onResult.
     */
    private final boolean showing;

    private final String message;

    final StarCardRefreshCallback parent;

    StarCardShowEnterAppRunnable(final StarCardRefreshCallback parent, final boolean showing, final String message)
    {
        this.parent = parent;
        this.showing = showing;
        this.message = message;
    }

    @Override
    public final void run()
    {
        if (showing)
        {
            parent.parent.activity.refreshCard();
            parent.parent.activity.enterAppView.getView().setVisibility(View.VISIBLE);
        }
        if ((message != null && !message.equals("")))
        {
            ToastUtils.showLongTextNow(message);
        }
    }
}
