/*
 * Shows the blocked-contact toast; ContactViewHolder posts it 100 ms after cancelling that toast.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

final class ShowBlockToastRunnable implements Runnable {

    final ContactViewHolder holder;

    ShowBlockToastRunnable(ContactViewHolder contactViewHolder) {
        holder = contactViewHolder;
    }

    @Override
    public final void run() {
        holder.activity.removeBlockToast.show();
    }
}
