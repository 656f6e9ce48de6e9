/*
 * Listener set on the card's robot while a request runs; it owns the progress dialog, and every
 * callback dismisses it. onResult and onStopResult post runnables that show or hide the enter-app
 * view. onText posts one that refreshes the card and shows the text as a toast. The remaining
 * callbacks only close the dialog.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

import com.obvalin.feiliao.datastruct.RobotListener;

final class StarCardRefreshCallback implements RobotListener
{
    private final Dialog dialog;

    final StarCardRefreshClickListener parent;

    StarCardRefreshCallback(final StarCardRefreshClickListener parent, final Dialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onError()
    {
        dialog.dismiss();
    }

    @Override
    public final void onResult(final boolean succeeded, final String result)
    {
        parent.activity.runOnUiThread(new StarCardShowEnterAppRunnable(this, succeeded, result));
        dialog.dismiss();
    }

    @Override
    public final void onStart()
    {
        dialog.dismiss();
    }

    @Override
    public final void onStop()
    {
        dialog.dismiss();
    }

    @Override
    public final void onStopResult(final boolean succeeded, final String result)
    {
        parent.activity.runOnUiThread(new StarCardHideEnterAppRunnable(this, succeeded, result));
        dialog.dismiss();
    }

    @Override
    public final void onText(final String message)
    {
        parent.activity.runOnUiThread(new StarCardErrorRunnable(this, message));
        dialog.dismiss();
    }
}
