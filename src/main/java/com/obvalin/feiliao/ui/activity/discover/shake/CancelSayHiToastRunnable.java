/*
 * Posted on the UI handler when a tapped slot is empty. It hides the can't-shake toast, then shows
 * it again 100 ms later through toastHandler.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

final class CancelSayHiToastRunnable implements Runnable {

    final ContactViewHolder holder;

    CancelSayHiToastRunnable(ContactViewHolder contactViewHolder) {
        holder = contactViewHolder;
    }

    @Override
    public final void run() {

        holder.activity.cantShakeToast.cancel();
        holder.activity.toastHandler.postDelayed(new ShowSayHiToastRunnable(this), 100);

    }
}
