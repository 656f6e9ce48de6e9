package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.cache.ClearResultListener;

final class BlackListSyncCallback implements ClearResultListener {

    final BlackListActivity activity;

    BlackListSyncCallback(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClearAllResult(boolean result) {
        // The result may arrive off the UI thread, so the dialog and toast work is posted there.
        this.activity.runOnUiThread(new BlackListSyncRunnable(this, result));
    }
}
