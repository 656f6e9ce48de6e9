/*
 * Reloads the card page by calling loadData on the listener's activity; CardLoadListener posts it
 * to the UI thread.
 */
package com.obvalin.feiliao.ui.activity.card;

/**
 * 加载页面
 */
final class CardRefreshTask implements Runnable {

    final CardLoadListener listener;

    CardRefreshTask(CardLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.loadData();
    }
}
