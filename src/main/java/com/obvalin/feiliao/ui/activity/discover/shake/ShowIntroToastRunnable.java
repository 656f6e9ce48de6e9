/*
 * Shows the intro toast; ShakeActivity posts it 100 ms after cancelling the same toast.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

final class ShowIntroToastRunnable implements Runnable {

    final ShakeActivity activity;

    ShowIntroToastRunnable(ShakeActivity shakeActivity) {
        activity = shakeActivity;
    }

    @Override
    public final void run() {
        activity.shakeToast.show();
    }
}
