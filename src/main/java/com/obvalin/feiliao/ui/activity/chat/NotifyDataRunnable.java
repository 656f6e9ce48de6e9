/*
 * Redraws the background picker's grid on the UI thread after the theme cache refreshes.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class NotifyDataRunnable implements Runnable
{
    final BgLoadCallback callback;

    NotifyDataRunnable(BgLoadCallback callback)
    {
        this.callback = callback;
    }

    public final void run()
    {
        callback.activity.themeAdapter.notifyDataSetChanged();
    }
}
