package com.obvalin.feiliao.ui.activity.card.childview;

final class NotifySuccessTask implements Runnable {
    NotifySuccessTask(PortraitCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // The card's lifecycle hook is optional and is only notified when it is set.
        if (parent.parent.parent.lifecycle != null) {
            parent.parent.parent.lifecycle.start();
        }

    }

    final PortraitCallback parent;
}
