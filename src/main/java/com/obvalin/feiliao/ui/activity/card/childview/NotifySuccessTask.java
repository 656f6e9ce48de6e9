package com.obvalin.feiliao.ui.activity.card.childview;

final class NotifySuccessTask implements Runnable {
    NotifySuccessTask(PortraitCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // The card's done callback is optional and is only notified when it is set.
        if (parent.parent.parent.doneCallback != null) {
            parent.parent.parent.doneCallback.onDone();
        }

    }

    final PortraitCallback parent;
}
