/*
 * Runs when a request to stop location sharing fails. It posts a dialog dismissal and shows a
 * failure toast. It keeps the consent flag true, so the next visit still loads right away without
 * asking again.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class CancelFailRunnable implements Runnable {
    final ContactLoadListener loader;

    CancelFailRunnable(ContactLoadListener loader) {
        this.loader = loader;
    }

    public final void run() {
        this.loader.activity.uiHandler.post(new DismissDialogsRunnable(loader.activity));
        this.loader.activity.getApplicationContext();
        ToastUtils.showShortResource(R.string.nearby_cancel_sharelocationfail);
        AroundPrefs.saveBoolean("FIND_AROUND_NOT_FIRST_APPLY", true);
    }
}
