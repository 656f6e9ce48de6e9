/*
 * Receives the outcome of a black list flag operation and passes it to BlackListSyncRunnable,
 * which runOnUiThread runs on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.cache.FlagListener;

final class BlackListSyncCallback implements FlagListener {

    final BlackListActivity activity;

    BlackListSyncCallback(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFlag(boolean result) {
        this.activity.runOnUiThread(new BlackListSyncRunnable(this, result));
    }
}
