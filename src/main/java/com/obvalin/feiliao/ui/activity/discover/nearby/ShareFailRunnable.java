/*
 * Runs when sharing location fails. It posts a dialog dismissal and shows a failure toast. It
 * clears the consent flag, so the next visit shows the share confirmation instead of loading at
 * once.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class ShareFailRunnable implements Runnable {
    final ContactLoadListener loader;

    ShareFailRunnable(ContactLoadListener loader) {
        this.loader = loader;
    }

    public final void run() {
        this.loader.activity.uiHandler.post(new DismissDialogsRunnable(loader.activity));
        this.loader.activity.getApplicationContext();
        ToastUtils.showShortResource(R.string.nearby_sharelocationfail);
        AroundPrefs.saveBoolean("FIND_AROUND_NOT_FIRST_APPLY", false);
    }
}
