/*
 * Posted from StarCardRefreshCallback.onText. On the UI thread it refreshes the star card, then
 * shows the received message as a long toast.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.utils.system.ToastUtils;

final class StarCardErrorRunnable implements Runnable
{
    final StarCardRefreshCallback parent;

    private final String message;

    StarCardErrorRunnable(final StarCardRefreshCallback parent, final String message)
    {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public final void run()
    {
        parent.parent.activity.refreshCard();
        ToastUtils.showLongTextNow(message);
    }
}
