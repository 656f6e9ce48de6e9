/*
 * Shows the shake-failed toast, reaching the activity through the LoadContactsRunnable that posted
 * it 100 ms after cancelling it.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

final class ShowShakeFailedToastRunnable implements Runnable {

    final LoadContactsRunnable parent;

    ShowShakeFailedToastRunnable(LoadContactsRunnable loadContactsRunnable) {
        parent = loadContactsRunnable;
    }

    @Override
    public final void run() {
        parent.callback.activity.shakeFailedToast.show();
    }
}
