/*
 * Shows the can't-shake toast again, reaching the activity through the cancelling runnable's
 * holder; it is posted 100 ms after that cancel.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

final class ShowSayHiToastRunnable implements Runnable {

    final CancelSayHiToastRunnable parent;

    ShowSayHiToastRunnable(CancelSayHiToastRunnable cancelSayHiToastRunnable) {
        parent = cancelSayHiToastRunnable;
    }

    @Override
    public final void run() {
        parent.holder.activity.cantShakeToast.show();
    }
}
