/*
 * Runs after location sharing was stopped. It posts a dialog dismissal and shows a success toast.
 * It clears the consent flag so the next visit asks again, and switches the share panel button to
 * the refresh listener. It then shows the cancelled text and finishes the activity.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class CancelSuccessRunnable implements Runnable {
    final ContactLoadListener loader;

    CancelSuccessRunnable(ContactLoadListener loader) {
        this.loader = loader;
    }

    public final void run() {
        this.loader.activity.uiHandler.post(new DismissDialogsRunnable(loader.activity));
        this.loader.activity.getApplicationContext();
        ToastUtils.showShortResource(R.string.nearby_cancel_sharelocationsuccess);
        AroundPrefs.saveBoolean("FIND_AROUND_NOT_FIRST_APPLY", false);
        this.loader.activity.sharePanelButton.setOnClickListener(this.loader.activity.refreshClick);
        this.loader.activity.locationText.setText(R.string.nearby_hascancellocationshare);
        this.loader.activity.finish();//停止成功后返回上一页面
    }
}
