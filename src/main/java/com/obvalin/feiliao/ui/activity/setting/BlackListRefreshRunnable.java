/*
 * Redraws the black list on the UI thread when the engine goes idle, and skips the redraw while
 * the activity has no adapter.
 */
package com.obvalin.feiliao.ui.activity.setting;

final class BlackListRefreshRunnable implements Runnable {

    final BlackListContactListener listener;

    BlackListRefreshRunnable(BlackListContactListener blackListContactListener) {
        this.listener = blackListContactListener;
    }

    @Override
    public final void run() {
        if (this.listener.activity.adapter != null) {
            this.listener.activity.adapter.notifyDataSetChanged();
        }
    }
}
