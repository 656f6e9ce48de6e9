/*
 * Finishes a black list flag operation on the UI thread. It closes the progress dialog and reloads
 * the list whatever the outcome, then shows a success toast when result is true and a failure
 * toast otherwise.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class BlackListSyncRunnable implements Runnable {

    final BlackListSyncCallback callback;

    private final boolean result;

    BlackListSyncRunnable(BlackListSyncCallback blackListSyncCallback, boolean result) {
        this.callback = blackListSyncCallback;
        this.result = result;
    }

    @Override
    public final void run() {
        this.callback.activity.dismissProgressDialog();
        this.callback.activity.reloadBlackList();
        if (this.result) {
            this.callback.activity.getBaseContext();
            ToastUtils.showShortResource(R.string.had_sayhi_clearall_success);
            return;
        }
        this.callback.activity.getBaseContext();
        ToastUtils.showShortResource(R.string.had_sayhi_clearall_failed);
    }
}
