/*
 * Hides the shake-failed toast. It is posted before the delayed ShowShakeFailedToastRunnable, so
 * that show starts the toast afresh.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

final class CancelShakeFailedToastRunnable implements Runnable {

    final LoadContactsRunnable parent;

    CancelShakeFailedToastRunnable(LoadContactsRunnable loadContactsRunnable) {
        parent = loadContactsRunnable;
    }

    @Override
    public final void run() {
        parent.callback.activity.shakeFailedToast.cancel();
    }
}
