/*
 * Animates the card's content scroll view to a Y position equal to the header view's height, which
 * is read when the task runs.
 */
package com.obvalin.feiliao.ui.activity.card;

final class CardScrollRunnable implements Runnable {

    final FeiliaoCardActivity activity;

    CardScrollRunnable(FeiliaoCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.contentScroll.animateScrollTo(activity.headerChildView.getView().getHeight());
    }
}
