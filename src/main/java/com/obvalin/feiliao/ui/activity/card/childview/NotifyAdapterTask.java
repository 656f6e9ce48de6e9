/*
 * Runnable that refreshes an OtherPortraitsAdapter, so the refresh can be posted, delayed and
 * cancelled through a handler.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

public final class NotifyAdapterTask implements Runnable {
    public NotifyAdapterTask(OtherPortraitsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.notifyDataSetChanged();
    }

    final OtherPortraitsAdapter adapter;
}
