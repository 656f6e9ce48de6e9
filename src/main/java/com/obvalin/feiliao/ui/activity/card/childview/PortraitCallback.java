/*
 * Receives the outcome of switching the user's portrait and moves both cases to the UI thread:
 * start notifies the card's done callback, and stop shows a failure toast.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.datastruct.Lifecycle;

final class PortraitCallback implements Lifecycle {
    PortraitCallback(ContactMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public final void start() {
        parent.parent.activity.runOnUiThread(new NotifySuccessTask(this));
    }

    @Override
    public final void stop() {
        parent.parent.activity.runOnUiThread(new ShowSetHeadFailTask(this));
    }

    final ContactMenuListener parent;
}
